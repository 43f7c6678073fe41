/*
 * Lists the orders of one delivery sorted by status, filters them by keyword, and opens a detail
 * page for a tapped order. orderList keeps the sorted orders from the arguments, showorderList is
 * the adapter's filtered view of them, and both hold the same objects. Returning from the detail
 * page re-enables taps and marks the returned order with status 2; leaving the page reports
 * RESULT_OK to the caller.
 */
package com.miterex.dms.ui.activity.psgl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.ui.Data.psgl.PsglOrderData;
import com.miterex.dms.ui.adapter.Psgl_pslbAdapter;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

//配送管理——配送列表
public class Pslb extends BaseFragment {

    private View root;
    private ImageView sousuo;
    private EditText edittext;
    private Psgl_pslbAdapter adapter;
    private ListView listView;

    /**
     * All orders from the arguments, sorted once in onCreateView; every search filters from this
     * list.
     */
    private List<PsglOrderData> orderList=new ArrayList<PsglOrderData>();
    /*用于展示*/
    private List<PsglOrderData> showorderList=new ArrayList<PsglOrderData>();

    private String status;
    private String deliveryID;

    /**
     * Request code for the detail page; onActivityResult only acts on results carrying it.
     */
    private int requestCode=707;
    private int xzpsCode=770;

    /**
     * Cleared when a detail page opens and set again when its result returns, so only one detail
     * page can be opened at a time.
     */
    private boolean isclick=true;
    public Pslb() {
        this.setPageName(getClass().getName());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (root == null) {
            root = View.inflate(manageActivity, R.layout.psgl_pslb, null);
        } else {
            ViewGroup viewGroup = (ViewGroup) root.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(root);
            }
        }
        root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 防止穿透子页面

            }
        });

        /*当前配送单的DeliveryID*/
        deliveryID = getArguments().getString("DeliveryID");

        status=getArguments().getString("status");

        // The argument list is copied into orderList, sorted, then copied again into
        // showorderList; the copies share the order objects, so a status set through showorderList
        // is also seen in orderList.
        List<PsglOrderData> list=(List<PsglOrderData>) getArguments().getSerializable("list");
        orderList.clear();
        orderList.addAll(list);

        Collections.sort(orderList,comparator);

        showorderList.clear();
        showorderList.addAll(orderList);

        initView(root);
        initDatas();

        listener();
        return root;
    }

    private void listener(){
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if(BtnDBClickUtil.isFastDoubleClick()){
                    return;
                }

                if(isclick){
                    isclick=false;
                    // position indexes showorderList, the list the adapter shows, so it stays
                    // correct after filtering.
                    PsglOrderData orderData=showorderList.get(position);
                    String SaleOrderID=orderData.getSalesOrderID();
                    Bundle bundle=new Bundle();
                    bundle.putString("status",status);
                    bundle.putString("SaleOrderID",SaleOrderID);
                    bundle.putString("DeliveryID",orderData.getDeliveryID());
                    Psxq psxq=new Psxq();
                    openPageForResult(psxq,bundle,requestCode);
                }

            }
        });

        sousuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // search is given orderList, not showorderList, because for an empty keyword it
                // returns the list passed in, and showorderList has just been cleared.
                String keyword=edittext.getText().toString();
                showorderList.clear();
                showorderList.addAll(search(keyword,orderList));
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if(this.requestCode==requestCode){
            isclick=true;

            if(data!=null){
                //详情页返回的配送单id和销售单id
                String dID=data.getStringExtra("DeliveryID");
                String saleOrderID=data.getStringExtra("SalesOrderID");
                if(dID!=null && saleOrderID!=null){
                    for (int i=0;i<showorderList.size();i++){
                        PsglOrderData orderData=showorderList.get(i);
                        String DeliveryID2=orderData.getDeliveryID();
                        String SalesOrderID=orderData.getSalesOrderID();

                        // Only orders whose DeliveryID and SalesOrderID both match are changed,
                        // and the list is not re-sorted afterwards.
                        if(dID.equals(DeliveryID2) && saleOrderID.equals(SalesOrderID)){
                            orderData.setStatus("2");
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 根据搜索条件过滤listview
     */
    public List<PsglOrderData> search(String str, List<PsglOrderData> mlist) {
        List<PsglOrderData> list = new ArrayList<PsglOrderData>();
        // An empty or null keyword returns mlist itself rather than a copy.
        if (str == null || str.equals("")) {
            return mlist;
        } else {

            Pattern pattern;
            // The keyword is tried as a regular expression; if it does not compile it is matched
            // literally. Example: A|B matches names containing A or B, while a(b is invalid and
            // matches only the text a(b.
            try {
                pattern = Pattern.compile(str);
            } catch (java.util.regex.PatternSyntaxException e) {
                pattern = Pattern.compile(Pattern.quote(str));
            }

            // find() matches anywhere in the name or address; an order matching both is added
            // once, and results keep mlist's order.
            for (int i = 0; i < mlist.size(); i++) {
                PsglOrderData orderData=mlist.get(i);
                if (orderData.getName() != null) {
                    if (pattern.matcher(orderData.getName()).find()) {
                        list.add(orderData);
                    }
                }

                if (orderData.getAddress() != null) {
                    if (pattern.matcher(orderData.getAddress()).find()) {
                        if (!list.contains(orderData)) {
                            list.add(mlist.get(i));
                        }
                    }
                }
            }
            return list;
        }
    }

    private void initView(View view){

        setBtnBack(view);
        TextView txtView = (TextView) view.findViewById(R.id.txtTop);

        txtView.setText(R.string.pslb);

        sousuo = (ImageView)view.findViewById(R.id.psgl_pslb_sousuo);
        sousuo.setImageResource(R.drawable.sousuo);

        edittext=(EditText)view.findViewById(R.id.psgl_pslb_edittext);
        listView=(ListView)view.findViewById(R.id.psgl_pslb_list);
        adapter=new Psgl_pslbAdapter(manageActivity,showorderList,status);
        listView.setAdapter(adapter);
    }

    private void initDatas(){

    }

    Comparator<PsglOrderData> comparator=new Comparator<PsglOrderData>() {
        @Override
        public int compare(PsglOrderData o1, PsglOrderData o2) {

            // Orders sort ascending by numeric status; Collections.sort is stable, so orders with
            // equal status keep their argument order. Example: statuses 2, 1, 1 become 1, 1, 2.
            int s1=StrUtil.nullToInt(o1.getStatus());
            int s2=StrUtil.nullToInt(o2.getStatus());
            if(s1==s2){

                return 0;
            }else if(s1-s2>0){
                return 1;
            }else{
                return -1;
            }
        }
    };

    /**
     * 完成
     */
    private void wancheng() {
        finishFragmentWhitReslut(Activity.RESULT_OK, new Intent());
    }

    @Override
    public void back() {

        wancheng();
    }
}
