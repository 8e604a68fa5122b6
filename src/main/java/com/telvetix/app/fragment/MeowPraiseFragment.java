/*
 * Lists the users who praised an entry for mainId, under a header line that gives a count and an
 * experience gain. initView adds the header to the list view before the base setup runs. parseList
 * keeps the parsed result in a field, and executeOnLoadDataSuccess reads nums and exps from that
 * field to build the header text. The base class then fills the rows.
 */
package com.telvetix.app.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telvetix.app.R;
import com.telvetix.app.adapter.MeowPraiseAdapter;
import com.telvetix.app.api.remote.GameCatApi;
import com.telvetix.app.base.BaseListFragment;
import com.telvetix.test.MiaoUserItem;
import com.telvetix.test.MiaoUserItemList;

import java.io.Serializable;
import java.util.List;

/**
 * @description 猫赞列表
 */
public class MeowPraiseFragment extends BaseListFragment<MiaoUserItem> {
    private static final String CACHE_KEY_PREFIX = "meowpraise_list_";
    private View mPlaceHolderView;
    private TextView tv_praise;
    /**
     * The most recently parsed response, kept so the header can show its totals after loading.
     */
    private MiaoUserItemList list;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }
    @Override
    public void onDestroy() {

        super.onDestroy();
    }
    @Override
    protected MeowPraiseAdapter getListAdapter() {
        return new MeowPraiseAdapter();
    }

    @Override
    protected String getCacheKeyPrefix() {
        // The cache is keyed by mainId, so each entry's praise list is cached separately.
        return CACHE_KEY_PREFIX + mainId;
    }
    @Override
    public void initView(View view) {

        mPlaceHolderView = getActivity().getLayoutInflater().inflate(R.layout.fragment_top_miao_praise_header_placeholder, mListView, false);
        mListView.addHeaderView(mPlaceHolderView);
        // The TextView is found through mListView, so it is located inside the header view just
        // added.
        tv_praise = (TextView) mListView.findViewById(R.id.tv_praise);
        super.initView(view);
    }

    @Override
    protected MiaoUserItemList parseList(String mdata) throws Exception {
         list = JSON.parseObject(mdata, MiaoUserItemList.class);
        return list;
    }
    @Override
    protected MiaoUserItemList readList(Serializable seri) {
        return (MiaoUserItemList) seri;
    }
    @Override
    protected void sendRequestData() {
        GameCatApi.get_CatMallPraiseUsers(mCurrentPage,  mainId, mHandler);
    }
    @Override
    protected void requestData(boolean refresh) {
         // The refresh flag is ignored; every request reaches the base class as a refresh.
         super.requestData(true);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected void executeOnLoadDataSuccess(List<MiaoUserItem> data) {
        // With nums 5 and exps 20, the text reads 动态有5位圈友点赞，经验+20, with "5" and "+20" coloured
        // #ED7020 through HTML font tags.
        String txtcontext = String.format( "动态有%s位圈友点赞，经验%s",   "<font color='#ED7020'>" + list.getNums() + "</font>", "<font color='#ED7020'>" + "+" + list.getExps() + "</font>" );
        tv_praise.setText( Html.fromHtml(txtcontext) );
        super.executeOnLoadDataSuccess(data);
    }
}
