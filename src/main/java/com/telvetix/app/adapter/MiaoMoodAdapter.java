/*
 * Renders a circle's mood posts as list rows, plus a status footer in the last slot while loading,
 * finished, empty or after a network error. getRealView fills a cached ViewHolder with avatar,
 * text, praise state, a comment count, up to three thumbnails and an HTML reply block.
 * showReplyHtml encodes each comment's users as a JSON MiaoMoodParam inside an anchor href, and
 * createReply replaces the resulting links with MiaoMyRULSpan so a tapped name is parsed back into
 * a comment event. Praise, comment and delete taps go through OnPraise, which checks login and the
 * listener before calling it. With a null miaoEventListener the rows are read-only: no delete,
 * plain-text names, no reply links and no avatar click.
 */
package com.telvetix.app.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telvetix.app.AppContext;
import com.telvetix.app.R;
import com.telvetix.app.base.ListBaseAdapter;
import com.telvetix.app.bean.SimpleBackPage;
import com.telvetix.app.fragment.MiaoMoodFragment;
import com.telvetix.app.interf.OnMiaoEventClickListener;
import com.telvetix.app.ui.ImagePreviewActivity;
import com.telvetix.app.util.TDevice;
import com.telvetix.app.util.UIHelper;
import com.telvetix.app.widget.AvatarView;
import com.telvetix.app.widget.DefaultKJBitmap;
import com.telvetix.app.widget.MiaoMoodTextView;
import com.telvetix.app.widget.MyURLSpan;
import com.telvetix.test.MiaoMoodCommentsItem;
import com.telvetix.test.MiaoMoodCommentsItemList;
import com.telvetix.test.MiaoMoodImgsItem;
import com.telvetix.test.MiaoMoodItem;
import com.telvetix.test.MiaoMoodParam;
import com.telvetix.test.MiaoMoodPraise;

import java.util.List;

import org.kymjs.kjframe.KJBitmap;

public class MiaoMoodAdapter extends ListBaseAdapter<MiaoMoodItem> {
    /**
     * Copied into every comment parameter and passed with praise calls, so the listener knows
     * which circle an event belongs to.
     */
    private String circleId;
    /**
     * Read both when a row is bound and when a click fires, so replacing it also changes what
     * handlers already attached to rows will call.
     */
    private OnMiaoEventClickListener miaoEventListener;
    private Activity mActivity;
    /**
     * One loader instance serves the avatars and thumbnails of every row.
     */
    private final KJBitmap kjb = new DefaultKJBitmap(12, DefaultKJBitmap.DrawableType.HALF);


    public MiaoMoodAdapter(String _circleId, Activity _mActivity, OnMiaoEventClickListener _miaoEventListener) {
        super();
        mActivity = _mActivity;
        circleId = _circleId;
        miaoEventListener = _miaoEventListener;
    }


    /**
     * Rows already on screen keep the visibility they were bound with until they are rebound, but
     * their click handlers read this field at click time.
     */
    public void setOnMiaoEventClickListener(OnMiaoEventClickListener _miaoEventListener) {
        miaoEventListener = _miaoEventListener;
    }

    /**
     *展示单项
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // On the last position, these four load states show a footer instead of a data row. The
        // footer is inflated fresh on every call and has no tag. Any other state falls through to
        // a normal row.
        if (position == getCount() - 1 && (getState() == STATE_LOAD_MORE || getState() == STATE_NO_MORE || state == STATE_EMPTY_ITEM || getState() == STATE_NETWORK_ERROR)) {
            mFooterView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.fragment_top_miao_mood_footer_placeholder, null);
            if (!loadMoreHasBg())
                mFooterView.setBackgroundDrawable(null);

            ProgressBar progress = (ProgressBar) mFooterView
                    .findViewById(R.id.progressbar);
            TextView text = (TextView) mFooterView.findViewById(R.id.text);

            switch (getState()) {
                case STATE_EMPTY_ITEM:
                    progress.setVisibility(View.GONE);
                    mFooterView.setVisibility(View.VISIBLE);
                    text.setText(_noDateText);
                    break;
                case STATE_LOAD_MORE:
                    setFooterViewLoading();
                    break;
                case STATE_NO_MORE:
                    mFooterView.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                    text.setVisibility(View.VISIBLE);
                    text.setText(_loadFinishText);
                    break;
                case STATE_NETWORK_ERROR:
                    mFooterView.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                    text.setVisibility(View.VISIBLE);
                    // The footer tells a failed request apart from having no connection at all by
                    // asking TDevice.hasInternet() at bind time.
                    if (TDevice.hasInternet())
                        text.setText("加载出错了");
                    else
                        text.setText("没有可用的网络");
                    break;
                default:
                    progress.setVisibility(View.GONE);
                    mFooterView.setVisibility(View.GONE);
                    text.setVisibility(View.GONE);
                    break;
            }
            return mFooterView;
        }

        // A negative position is clamped to 0, so the first item is bound instead of indexing the
        // list with a negative value.
        return getRealView(position < 0 ? 0 : position, convertView, parent);
    }


    @Override
    protected View getRealView(final int position, View convertView, ViewGroup parent) {

        ViewHolder vh;
        // A recycled view is reused only if it carries a ViewHolder tag; footer views have none,
        // so a footer passed back as convertView is replaced by a freshly inflated row.
        if (convertView == null || convertView.getTag() == null) {
            convertView = getLayoutInflater(parent.getContext()).inflate(R.layout.list_cell_miao_mood_item, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // 标题
        switch (position) {
            // The title header belongs only to the first row; every other row hides it so a
            // recycled first row does not keep showing it.
            case 0:
                vh.rl_title.setVisibility(View.VISIBLE);
                break;
            default:
                vh.rl_title.setVisibility(View.GONE);
                break;
        }
        // mDatas comes from the base adapter, and position is assumed to index it directly.
        final MiaoMoodItem mItem = mDatas.get(position);
        kjb.display(vh.iv_avatar, mItem.getUserHeadImgPath());
        vh.tv_username.setText(mItem.getUserName());
        vh.tv_context.setText(mItem.getContent());
        vh.tv_date.setText(mItem.getDate());

        if (miaoEventListener == null) {
            vh.tv_delete.setVisibility(View.GONE);
        } else {
            vh.tv_delete.setVisibility(View.VISIBLE);
            // With a listener present the title header is hidden on every row, including position
            // 0.
            vh.rl_title.setVisibility(View.GONE);
            // Delete shows only for items flagged getIsDelete(). Its click parameter carries the
            // mood id and the row position, which onDeleteEvent removes from the list.
            if (mItem.getIsDelete()) {
                MiaoMoodParam mparam = new MiaoMoodParam();
                mparam.setMoodId(mItem.getMoodId());
                mparam.setPosition(position);
                OnPraise delEvent = new OnPraise(position, mparam);
                vh.tv_delete.setVisibility(View.VISIBLE);
                vh.tv_delete.setOnClickListener(delEvent);
            } else {
                vh.tv_delete.setVisibility(View.GONE);
            }
        }
        // 赞
        MiaoMoodPraise mPraise = JSON.parseObject(mItem.getPraiseMsg(), MiaoMoodPraise.class);
        // Appending an empty string turns the int support count into text; passing the int alone
        // would make setText look it up as a string resource id.
        vh.tv_praise.setText(mPraise.getSupport() + "");
        //添加喜欢事件
        OnPraise ownEvent = new OnPraise(position, mPraise);
        vh.iv_praise.setOnClickListener(ownEvent);
        if (mPraise.getIsPraise()) {
            vh.iv_praise.setImageResource(R.drawable.miao_circle_has_small);
        } else {
            vh.iv_praise.setImageResource(R.drawable.miao_circle_praise_small);
        }

        // A positive count shows the praisers' names and a label, for example 3 gives "3个赞"; zero
        // hides the row and blanks its text so a recycled view shows nothing stale.
        if (mPraise.getSupport() > 0) {
            vh.ll_praise.setVisibility(View.VISIBLE);
            vh.tv_praise_users.setText(mPraise.getPraiseUserNames());
            vh.tv_praise_count.setText(mPraise.getSupport() + "个赞");
            // Opening the praise list needs a login; otherwise the login screen opens and the tap
            // goes no further.
            vh.ll_praise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AppContext.getInstance().isLogin()) {
                        UIHelper.showLoginActivity(parent.getContext());
                        return;
                    }
                    Bundle args = new Bundle();
                    args.putString("BUNDLE_KEY_MID", mItem.getMoodId());
                    UIHelper.showCustomActionBarBack(mActivity, SimpleBackPage.MEOW_PRAISE, args);
                }
            });
        } else {
            vh.ll_praise.setVisibility(View.GONE);
            vh.tv_praise_users.setText("");
            vh.tv_praise_count.setText("");
        }

        // 评论
        MiaoMoodParam mparam = new MiaoMoodParam();
        // These are the parameters for a new top-level comment: an empty comment id and a
        // placeholder reply label. The same object backs both the icon and the label, and OnPraise
        // sets the comment event on it when tapped.
        mparam.setCatMallId(circleId);
        mparam.setMoodId(mItem.getMoodId());
        mparam.setCommentId("");
        mparam.setPosition(position);
        mparam.setReplyUserName("评论内容");
        OnPraise ownCommentEvent = new OnPraise(position, mparam);
        vh.iv_comment.setOnClickListener(ownCommentEvent);
        vh.tv_comment.setOnClickListener(ownCommentEvent);

        MiaoMoodCommentsItemList lists = mItem.getCommentsList();
        // The label is the literal prefix followed by the comment count, for example 2 comments
        // give "评论2".
        vh.tv_comment.setText("评论" + lists.getList().size());

        // The reply block is hidden only when there are neither praises nor comments; for example
        // 0 praises and 1 comment still show it.
        if (mPraise.getSupport() + lists.getList().size() == 0) {
            vh.ly_reply.setVisibility(View.GONE);
        } else {
            vh.ly_reply.setVisibility(View.VISIBLE);
        }


        // 回复内容
        String html = showReplyHtml(mItem);
        if (!TextUtils.isEmpty(html)) {
            // Html.fromHtml turns each anchor built by showReplyHtml into a URLSpan whose URL is
            // that comment's JSON parameter.
            vh.tv_reply.setText(Html.fromHtml(html));
            if (miaoEventListener != null) {
                // The plain URLSpans are replaced only when a listener exists; without one the
                // names were already emitted as plain text.
                createReply(vh.tv_reply, mItem, html);
            }

        } else {
            // Cleared so a recycled row does not keep the previous post's replies.
            vh.tv_reply.setText("");
        }
        if (mItem.getImgsList().getList().size() == 0) {
            vh.ll_images.setVisibility(View.GONE);
        } else {
            vh.ll_images.setVisibility(View.VISIBLE);
            showImages(mItem, vh);
        }
        if (miaoEventListener != null) {
            vh.iv_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AppContext.getInstance().isLogin()) {
                        UIHelper.showLoginActivity(mActivity);
                        return;
                    }
                    // Tapping your own avatar does nothing; only other users open a member detail
                    // page.
                    if (AppContext.getInstance().getUserInfo().getUserId().equals(mItem.getUserId())) {
                        return;
                    }
                    Bundle args = new Bundle();
                    args.putString("BUNDLE_KEY_MID", mItem.getUserId());
                    UIHelper.showCustomActionBarBack(mActivity, SimpleBackPage.MIAO_CIRCLE_MEBER_DETAIL, args);
                }
            });
        }

        return convertView;
    }


    // 转义用户内容，避免被当作 HTML 标签解析
    private static String escapeHtml(String s) {
        // Null passes through unchanged, and String.format then writes the text "null" in its
        // place.
        return s == null ? null : TextUtils.htmlEncode(s);
    }

    /**
     * Builds one line per comment, joined by <br/>. A comment from A to B with content hi yields a
     * colored link A, then "回复", a colored link B, then ":hi"; without a target user it yields
     * link A followed by ":hi". Each href holds the parameter JSON, HTML-encoded so its quotes
     * stay inside the single-quoted attribute. An empty comment list returns "".
     */
    private String showReplyHtml(MiaoMoodItem mItem) {
        MiaoMoodCommentsItemList lists = mItem.getCommentsList();
        if (lists.getList().size() == 0) return "";


        StringBuilder html = new StringBuilder();
        for (MiaoMoodCommentsItem tmpItem : lists.getList()) {

            MiaoMoodParam mparam = new MiaoMoodParam();
            mparam.setCatMallId(circleId);
            mparam.setMoodId(mItem.getMoodId());
            mparam.setCommentId(tmpItem.getCommentId());
            mparam.setFromUserId(tmpItem.getFromUserId());
            mparam.setFromUserName(tmpItem.getFromUserName());
            mparam.setToUserId(tmpItem.getToUserId());
            mparam.setToUserName(tmpItem.getToUserName());
            // The first link's reply label names the commenter; the JSON is serialized right away,
            // before this object is changed for the second link.
            mparam.setReplyUserName("回复:" + tmpItem.getFromUserName());

            String param_json = JSON.toJSONString(mparam);

            // The separator goes only between entries, never before the first.
            if (html.toString().length() > 0) {
                html.append("<br/>");
            }
            //1.添加评论人
            String tmp_str = String.format("<a href='%s'>%s</a>", escapeHtml(param_json),
                    escapeHtml(tmpItem.getFromUserName()));
            // Without a listener the name is emitted as escaped plain text, so Html.fromHtml
            // creates no link for it.
            if (miaoEventListener == null) {
                tmp_str = escapeHtml(tmpItem.getFromUserName());
            }
            html.append(String.format("<font color='#ED7020'>%s</font>", tmp_str));
            //2.如果有回复人，跟着显示
            if (!TextUtils.isEmpty(tmpItem.getToUserName())) {
                // Changing the same parameter object and serializing it again gives the second
                // link JSON that differs from the first only in its reply label.
                mparam.setReplyUserName("回复:" + tmpItem.getToUserName());
                param_json = JSON.toJSONString(mparam);
                tmp_str = String.format("<a href='%s'>%s</a>", escapeHtml(param_json),
                        escapeHtml(tmpItem.getToUserName()));
                if (miaoEventListener == null) {
                    tmp_str = escapeHtml(tmpItem.getToUserName());
                }

                html.append(String.format("回复<font color='#ED7020'>%s</font>:%s", tmp_str,
                        escapeHtml(tmpItem.getComContent())));
            } else {
                html.append(String.format(":%s", escapeHtml(tmpItem.getComContent())));
            }


        }
        return html.toString();
    }

    /**
     * All three slots are hidden first so a recycled row never keeps an earlier post's thumbnails.
     * Only the first three images are shown: with five images the switch fills slots 0 to 2 and
     * ignores the rest. INVISIBLE keeps the empty slots' space in the layout.
     */
    private void showImages(MiaoMoodItem mItem, ViewHolder vh) {
        List<MiaoMoodImgsItem> mlist = mItem.getImgsList().getList();
        vh.iv_imageUrl1.setVisibility(View.INVISIBLE);
        vh.iv_imageUrl2.setVisibility(View.INVISIBLE);
        vh.iv_imageUrl3.setVisibility(View.INVISIBLE);
        int icount = 0;

        for (MiaoMoodImgsItem mImage : mlist) {
            switch (icount) {
                case 0:
                    kjb.display(vh.iv_imageUrl1, mImage.getSmallUrl());
                    vh.iv_imageUrl1.setVisibility(View.VISIBLE);
                    // Each slot gets a new click handler holding that image's large URL.
                    vh.iv_imageUrl1.setOnClickListener(new showImageClick(mImage.getBigUrl()));
                    break;
                case 1:
                    kjb.display(vh.iv_imageUrl2, mImage.getSmallUrl());
                    vh.iv_imageUrl2.setVisibility(View.VISIBLE);
                    vh.iv_imageUrl2.setOnClickListener(new showImageClick(mImage.getBigUrl()));
                    break;
                case 2:
                    kjb.display(vh.iv_imageUrl3, mImage.getSmallUrl());
                    vh.iv_imageUrl3.setVisibility(View.VISIBLE);
                    vh.iv_imageUrl3.setOnClickListener(new showImageClick(mImage.getBigUrl()));
                    break;

                default:
                    break;
            }

            icount++;
        }
    }

    /**
     * One click handler serves praise, comment and delete, choosing by the clicked view's id. The
     * object it carries is a MiaoMoodPraise for praise and a MiaoMoodParam for comment and delete.
     * A tap is dropped if the user is not logged in, which also opens the login screen, if no
     * listener is set, or if the listener's getAction() returns false.
     */
    private class OnPraise implements View.OnClickListener {
        private Object other;
        private int position;

        public OnPraise(int _position, Object _other) {
            this.position = _position;
            this.other = _other;
        }

        @Override
        public void onClick(View v) {

            int mId = v.getId();

            if (!AppContext.getInstance().isLogin()) {
                UIHelper.showLoginActivity(mActivity);
                return;
            }

            if (miaoEventListener == null) {
                return;
            }
            if (!miaoEventListener.getAction()) {
                return;
            }

            switch (mId) {
                case R.id.tv_praise: //点赞
                case R.id.iv_praise:
                    if (miaoEventListener != null) {
                        MiaoMoodPraise mPraise = (MiaoMoodPraise) other;
                        // The row position is passed so the listener can find the item in the
                        // list.
                        miaoEventListener.addCatMallPraise(circleId, position, mPraise, miaoEventListener);
                    }
                    break;
                case R.id.tv_comment: //评论
                case R.id.iv_comment:
                    if (mActivity == null) return;
                    if (miaoEventListener == null) return;

                    // 评论
                    MiaoMoodParam mparam = (MiaoMoodParam) other;
                    // This sets it on the shared parameter object, not on a copy.
                    mparam.setEventType(MiaoMoodFragment.EVENT_COMMENT);
                    // The listener itself is passed along with the parameter.
                    miaoEventListener.OnBackResult(mparam, miaoEventListener);
                    break;
                case R.id.tv_delete://删除
                    // This is the parameter built for the delete button, holding the mood id and
                    // row position.
                    MiaoMoodParam mparam1 = (MiaoMoodParam) other;
                    mparam1.setEventType(MiaoMoodFragment.EVENT_DELETE);
                    miaoEventListener.OnBackResult(mparam1, miaoEventListener);
                    break;
            }
        }
    }


    /**
     * Opens the preview with a one-element array, so index 0 is always the image that was tapped.
     */
    private class showImageClick implements View.OnClickListener {

        private String bigImgUrl;

        public showImageClick(String _bigImgUrl) {

            bigImgUrl = _bigImgUrl;
        }

        @Override
        public void onClick(View v) {
            ImagePreviewActivity.showImagePrivew(mActivity, 0, new String[]{bigImgUrl});
        }
    }

    /**
     * Caches child views, looked up once when a row is inflated, so rebinding a recycled row does
     * no findViewById calls.
     */
    static class ViewHolder {

        TextView tv_username;

        AvatarView iv_avatar;

        RelativeLayout rl_title;
        TextView tv_context;

        LinearLayout ly_reply;
        MiaoMoodTextView tv_reply;

        View ll_images;
        ImageView iv_imageUrl1;
        ImageView iv_imageUrl2;
        ImageView iv_imageUrl3;
        TextView tv_delete;

        TextView tv_date;

        ImageView iv_praise;
        View ll_praise;
        TextView tv_praise;
        TextView tv_praise_users;
        TextView tv_praise_count;
        ImageView iv_comment;
        TextView tv_comment;


        public ViewHolder(View view) {
            rl_title = (RelativeLayout) view.findViewById(R.id.rl_title);
            ly_reply = (LinearLayout) view.findViewById(R.id.ly_reply);
            tv_reply = (MiaoMoodTextView) view.findViewById(R.id.tv_reply);

            iv_avatar = (AvatarView) view.findViewById(R.id.iv_avatar);
            tv_username = (TextView) view.findViewById(R.id.tv_username);
            tv_context = (TextView) view.findViewById(R.id.tv_context);


            ll_images = view.findViewById(R.id.ll_images);
            iv_imageUrl1 = (ImageView) view.findViewById(R.id.iv_imageUrl1);
            iv_imageUrl2 = (ImageView) view.findViewById(R.id.iv_imageUrl2);
            iv_imageUrl3 = (ImageView) view.findViewById(R.id.iv_imageUrl3);

            tv_date = (TextView) view.findViewById(R.id.tv_date);

            iv_praise = (ImageView) view.findViewById(R.id.iv_praise);
            tv_praise = (TextView) view.findViewById(R.id.tv_praise);
            ll_praise = view.findViewById(R.id.ll_praise);
            tv_praise_users = (TextView) view.findViewById(R.id.tv_praise_users);
            tv_praise_count = (TextView) view.findViewById(R.id.tv_praise_count);
            iv_comment = (ImageView) view.findViewById(R.id.iv_comment);
            tv_comment = (TextView) view.findViewById(R.id.tv_comment);

            tv_delete = (TextView) view.findViewById(R.id.tv_delete);
        }
    }


    /**
     * A link span whose URL is the JSON-encoded MiaoMoodParam produced by showReplyHtml.
     */
    private class MiaoMyRULSpan extends MyURLSpan {
        MiaoMoodItem mitem;

        public void initData(MiaoMoodItem mItem) {
            mitem = mItem;
        }

        public MiaoMyRULSpan(Parcel src) {
            super(src);
        }

        public MiaoMyRULSpan(String url) {
            super(url);
        }

        @Override
        public void onClick(View widget) {
            Spannable spannable = (Spannable) ((TextView) widget).getText();
            // Removes any selection left in the text when a link is tapped.
            Selection.removeSelection(spannable);
            if (mActivity == null) return;

            String mjson = getURL();
            // Turns the href back into the parameter holding the comment id and the from and to
            // users.
            MiaoMoodParam mparam = JSON.parseObject(mjson, MiaoMoodParam.class);
            // The same event as the comment button, so a tapped name starts a reply
            // carrying that comment's users.
            mparam.setEventType(MiaoMoodFragment.EVENT_COMMENT);
            if (miaoEventListener != null) {
                miaoEventListener.OnBackResult(mparam, miaoEventListener);
            }

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Drawn in the paint's link color and without the default underline.
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);

        }
    }

    /**
     * Links are replaced only when the TextView's text is Spannable; otherwise the URLSpans from
     * Html.fromHtml stay in place.
     */
    private void createReply(TextView tv_reply, final MiaoMoodItem mItem, String html
    ) {
        tv_reply.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = tv_reply.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) tv_reply.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // The copy starts with no spans, which drops the original URLSpans and font colors.
            // The loop puts back a custom link and an orange color span over each former link
            // range.
            style.clearSpans();

            for (URLSpan url : urls) {
                MiaoMyRULSpan myURLSpan = new MiaoMyRULSpan(url.getURL());
                myURLSpan.initData(mItem);
                style.setSpan(myURLSpan, sp.getSpanStart(url),
                        sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                // ARGB 255, 237, 112, 32 is the same #ED7020 used in the HTML font tags, so the
                // names keep their color once the original spans are cleared.
                ForegroundColorSpan span_1 = new ForegroundColorSpan(Color.argb(255, 237, 112, 32));
                style.setSpan(span_1, sp.getSpanStart(url), sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            tv_reply.setText(style);
        }
    }

}
