/*
 * Dialog with one fixed layout for title, message, content area and two buttons, where each setter
 * makes its part visible. init inflates the layout once and keeps references to its parts;
 * subclasses can reach the container, the dividers and the buttons. setContent and
 * setItemsWithoutChk replace everything in the content area, and setButton keeps the button bar
 * and dividers in line with which buttons have been set.
 */
package com.telvetix.app.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.telvetix.app.R;

/**
 * 通用对话框：标题、消息（或自定义内容）、左右两个按钮。没有设置的部分不显示。
 */
public class CommonDialog extends android.app.Dialog {

	private TextView mTitle;
	private TextView mMessage;
	private View mButtonBar;
	/**
	 * Protected so subclasses can fill or restyle the content area.
	 */
	protected ViewGroup container;
	protected View barDivider;
	protected View buttonDivider;
	protected Button positiveBt;
	protected Button negativeBt;

	public CommonDialog(Context context) {
		super(context);
		init();
	}

	public CommonDialog(Context context, int defStyle) {
		super(context, defStyle);
		init();
	}

	protected CommonDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init();
	}

	/**
	 * Every constructor calls this, so every instance gets the same view tree;
	 * requestWindowFeature has to come before setContentView or the platform throws.
	 */
	private void init() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Inflated with a null parent, so the root's layout parameters from the XML are not
		// applied and the dialog window sizes the view.
		View view = getLayoutInflater().inflate(R.layout.dialog_common, null);
		mTitle = (TextView) view.findViewById(R.id.dialog_title);
		mMessage = (TextView) view.findViewById(R.id.dialog_message);
		mButtonBar = view.findViewById(R.id.dialog_button_bar);
		container = (ViewGroup) view.findViewById(R.id.dialog_container);
		barDivider = view.findViewById(R.id.dialog_bar_divider);
		buttonDivider = view.findViewById(R.id.dialog_button_divider);
		positiveBt = (Button) view.findViewById(R.id.dialog_positive);
		negativeBt = (Button) view.findViewById(R.id.dialog_negative);
		setContentView(view);
	}

	/**
	 * Writes into the layout's own title view, because init turned the window title off.
	 */
	@Override
	public void setTitle(CharSequence title) {
		mTitle.setText(title);
		mTitle.setVisibility(View.VISIBLE);
	}

	public void setMessage(CharSequence message) {
		mMessage.setText(message);
		mMessage.setVisibility(View.VISIBLE);
	}

	public void setMessage(int resId) {
		// Uses getText, so styled text in the resource is kept.
		setMessage(getContext().getText(resId));
	}

	/** 用 view 替换内容区（包括消息），padding 为内容区四边的内边距 */
	public void setContent(View view, int padding) {
		// Clearing first means repeated calls leave only the last view; the message view goes too,
		// so a later setMessage shows nothing.
		container.removeAllViews();
		container.setPadding(padding, padding, padding, padding);
		container.addView(view);
	}

	/** 内容区显示为不带勾选框的列表，点击一项交给 listener */
	public void setItemsWithoutChk(CharSequence[] items, AdapterView.OnItemClickListener listener) {
		ListView listView = new ListView(getContext());
		listView.setAdapter(new ArrayAdapter<CharSequence>(getContext(),
				android.R.layout.simple_list_item_1, items));
		listView.setOnItemClickListener(listener);
		// Padding 0 lets the list rows reach the dialog edges. Tapping an item does not dismiss
		// the dialog; the listener has to.
		setContent(listView, 0);
	}

	public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		// which is BUTTON_POSITIVE so one shared listener can tell the two buttons apart.
		setButton(positiveBt, text, listener, DialogInterface.BUTTON_POSITIVE);
	}

	public void setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
		setPositiveButton(getContext().getString(resId), listener);
	}

	public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		setButton(negativeBt, text, listener, DialogInterface.BUTTON_NEGATIVE);
	}

	public void setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
		setNegativeButton(getContext().getString(resId), listener);
	}

	/** listener 为 null 时点击按钮只关闭对话框 */
	private void setButton(Button button, String text,
			final DialogInterface.OnClickListener listener, final int which) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a listener the dialog stays open unless that listener dismisses it.
				if (listener != null) {
					listener.onClick(CommonDialog.this, which);
				} else {
					dismiss();
				}
			}
		});
		// Setting any button shows the bar and its divider.
		mButtonBar.setVisibility(View.VISIBLE);
		barDivider.setVisibility(View.VISIBLE);
		// Checked after this button was made visible. Example: setPositiveButton alone leaves
		// buttonDivider gone; a following setNegativeButton shows it.
		boolean both = positiveBt.getVisibility() == View.VISIBLE
				&& negativeBt.getVisibility() == View.VISIBLE;
		buttonDivider.setVisibility(both ? View.VISIBLE : View.GONE);
	}
}
