/*
 * Lists the user's gift packages, each showing its activation code and validity range. Each row
 * also has a copy button that puts the code on the system clipboard.
 */
package com.telvetix.app.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvetix.app.AppContext;
import com.telvetix.app.R;
import com.telvetix.app.base.ListBaseAdapter;
import com.telvetix.app.bean.GamePackage;
import com.telvetix.app.widget.DefaultKJBitmap;

import org.kymjs.kjframe.KJBitmap;

public class UserGiftAdapter extends ListBaseAdapter<GamePackage> {

    protected static final String TAG = UserGiftAdapter.class.getSimpleName();
    @SuppressWarnings("deprecation")
    private final KJBitmap kjb = new DefaultKJBitmap();
    private String Activation_code = "激活码：";
    private String Validity_period = "有效期：";
    private String Copy = "复制";

    @Override
    protected View getRealView(int position, View convertView, final ViewGroup parent) {
        final ViewHolder vh;
        if (convertView != null && convertView.getTag() != null) {
            vh = (ViewHolder) convertView.getTag();
        } else {
            convertView = getLayoutInflater(parent.getContext()).inflate(
                    R.layout.list_cell_my_gift, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        }
        final GamePackage msg = mDatas.get(position);
        kjb.display(vh.iv_icon, msg.getLogoImgUrl());
        vh.tv_title.setText(msg.getName());
        String activation = Activation_code + msg.getCode();//激活码
        vh.tv_msg.setText(activation);
        // Example: begin time X and end time Y give "有效期：X至Y".
        String mdate = Validity_period + msg.getBeginTime() + "至" + msg.getEndTime();//有效期
        vh.tv_time.setText(mdate);
        vh.btn_copy.setText(Copy);
        // The code is captured in a final local. Each bind sets a new listener, so a recycled row
        // copies only its current item's code.
        final String jhm = msg.getCode();

        vh.btn_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clipboard service is fetched from the parent's context at click time.
                ClipboardManager clipboardManager = (ClipboardManager) parent
                        .getContext().getSystemService(
                                Context.CLIPBOARD_SERVICE);
                // The clip's label is null; only the plain-text code is placed on the clipboard.
                clipboardManager.setPrimaryClip(ClipData.newPlainText(null,
                        jhm));
                AppContext.showToastShort(R.string.copy_success);
            }
        });

        return convertView;
    }


    static class ViewHolder {
        RelativeLayout item_left;
        ImageView iv_icon;
        TextView tv_title;
        TextView tv_msg;
        TextView tv_time;
        Button btn_copy;

        @SuppressWarnings("deprecation")
        ViewHolder(View view) {
            item_left = (RelativeLayout) view.findViewById(R.id.item_left);
            iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_msg = (TextView) view.findViewById(R.id.tv_content);
            tv_time = (TextView) view.findViewById(R.id.tv_foot);
            btn_copy = (Button) view.findViewById(R.id.btn_doTask);
        }
    }
}
