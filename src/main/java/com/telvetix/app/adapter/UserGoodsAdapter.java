/*
 * Lists the user's exchangeable goods, showing each item's icon, name and validity range. Each
 * row's button is styled by the item's exchange state string. Only state "0" makes the button
 * active in the highlight colour, and, when a callback was given, a click reports the row position
 * to it. States "1", "2" and "4" show a disabled label in the default colour.
 */
package com.telvetix.app.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telvetix.app.AppContext;
import com.telvetix.app.R;
import com.telvetix.app.base.ListBaseAdapter;
import com.telvetix.app.interf.DownloadHttpCallBack;
import com.telvetix.app.interf.ICallbackResult;
import com.telvetix.app.util.CustomDrawable;
import com.telvetix.app.widget.AvatarView;
import com.telvetix.app.widget.DefaultKJBitmap;
import com.telvetix.test.MyGoodsItem;

import org.kymjs.kjframe.KJBitmap;

public class UserGoodsAdapter extends ListBaseAdapter<MyGoodsItem> {
    protected static final String TAG = UserGoodsAdapter.class.getSimpleName();
    @SuppressWarnings("deprecation")
    private final KJBitmap kjb = new DefaultKJBitmap();
    private ICallbackResult gcallback;

    /**
     * mcallback may be null, and then rows in state "0" get no click listener.
     */
    public UserGoodsAdapter(ICallbackResult mcallback) {
        gcallback = mcallback;
    }

    @Override
    protected View getRealView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder vh;
        if (convertView != null && convertView.getTag() != null) {
            vh = (ViewHolder) convertView.getTag();
        } else {
            convertView = getLayoutInflater(parent.getContext()).inflate(
                    R.layout.list_cell_my_goods, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        }
        final MyGoodsItem msg = mDatas.get(position);
        kjb.display(vh.iv_goods_icon, msg.getIcon());
        vh.tv_goods_title.setText(msg.getExcName());
        // Example: start S and end E give "有效期：S~E".
        String data = "有效期：" + msg.getExcStarttime() + "~" + msg.getExcEndtime();
        vh.tv_goods_content.setText(data);
        // Every row is reset to the default colour first, so a reused row that was in state "0"
        // loses the highlight before the switch.
        int strokeColor = Color.parseColor("#787984");
        vh.btn_doTask.setTextColor(strokeColor);
        GradientDrawable background = CustomDrawable
                .getDrawable(strokeColor);
        vh.btn_doTask.setBackground(background);
        // A switch on a String compares with equals, so the state must be non-null. A value other
        // than 0, 1, 2 or 4 keeps the text and enabled flag the reused view already had.
        switch (msg.getExcState()) {
            case "0": //待兑换
                vh.btn_doTask.setText("兑换");
                // 兑换
                vh.btn_doTask.setEnabled(true);
                if (gcallback != null) {
                    vh.btn_doTask.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is boxed to an Integer for the callback.
                            gcallback.OnBackResult(position);
                        }
                    });
                }
                strokeColor = Color.parseColor("#ED7020");
                vh.btn_doTask.setTextColor(strokeColor);
                background = CustomDrawable.getDrawable(strokeColor);
                vh.btn_doTask.setBackground(background);
                break;
            case "1": //待处理
                vh.btn_doTask.setText("处理中");
                // A disabled button does not deliver clicks, so a listener left from an earlier
                // state-"0" binding does not fire.
                vh.btn_doTask.setEnabled(false);
                break;
            case "2": //已完成 兑换
                vh.btn_doTask.setText("已兑换");
                vh.btn_doTask.setEnabled(false);
                break;
            case "4": //过期
                vh.btn_doTask.setText("已过期");
                vh.btn_doTask.setEnabled(false);
                break;
        }

        return convertView;
    }

    /**
     * onFailure does not call super; a failure only shows its message as a toast.
     */
    class DownCallback extends DownloadHttpCallBack {
        public DownCallback(String storeFilePath) {
            super(storeFilePath);
        }

        @Override
        public void onFailure(int errorNo, String strMsg) {
            AppContext.showToast(strMsg);
        }
    }

    static class ViewHolder {
        AvatarView iv_goods_icon;//礼品图片
        TextView tv_goods_title;//礼品名称
        TextView tv_goods_content;//有效期
        Button btn_doTask;//是否兑换

        @SuppressWarnings("deprecation")
        ViewHolder(View view) {
            this.iv_goods_icon = (AvatarView) view.findViewById(R.id.iv_goods_icon);
            this.tv_goods_title = (TextView) view.findViewById(R.id.tv_goods_title);
            this.tv_goods_content = (TextView) view.findViewById(R.id.tv_goods_content);
            this.btn_doTask = (Button) view.findViewById(R.id.btn_doTask);
        }
    }
}
