/*
 * Home screen fragment that loads its content from the server and routes taps on its icons and
 * banners. onCreate builds the RequestSender and AQuery, so it must run before onCreateView, which
 * binds the views and sends the version-check, ad-position and module-list requests. Every reply
 * comes back through onResult, keyed by apiCode. Success cases show the content, store the version
 * or module list, fill the carousel and banners, or act on the bank-card list a pay tap asked for.
 * Case -2 shows an error once per resume and brings back the loading layout.
 */
package com.ralrofen.hnblife.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.activity.LoginActivity;
import com.ralrofen.hnblife.activity.ModuleActivity;
import com.ralrofen.hnblife.activity.PhoneChargeActivity;
import com.ralrofen.hnblife.activity.homepage.payment.DealPswActivity;
import com.ralrofen.hnblife.activity.homepage.payment.PaymentActivity;
import com.ralrofen.hnblife.activity.homepage.trip.TripActivity;
import com.ralrofen.hnblife.entity.responseBean.BaseResponse;
import com.ralrofen.hnblife.entity.responseBean.CheckVersionResponse;
import com.ralrofen.hnblife.entity.responseBean.GetListResponse;
import com.ralrofen.hnblife.entity.responseBean.ModuleListBean;
import com.ralrofen.hnblife.entity.responseBean.ModuleListResponse;
import com.ralrofen.hnblife.entity.responseBean.OnlineBankCardListBean;
import com.ralrofen.hnblife.entity.responseBean.OnlineBankCardListResponse;
import com.ralrofen.hnblife.entity.responseBean.PositionData;
import com.ralrofen.hnblife.libzxing.activity.CaptureActivity;
import com.ralrofen.hnblife.net.ApiRequest;
import com.ralrofen.hnblife.net.ApiRequests;
import com.ralrofen.hnblife.net.RequestSender;
import com.ralrofen.hnblife.net.ResultCallback;
import com.ralrofen.hnblife.util.AppUpdater;
import com.ralrofen.hnblife.util.ClickUtils;
import com.ralrofen.hnblife.util.SpUtil;
import com.ralrofen.hnblife.util.ValidateUtil;
import com.ralrofen.hnblife.view.MyAdGallery;
import com.ralrofen.hnblife.view.ReminderDialog;
import com.androidquery.AQuery;
import com.stats.agent.EventAgent;

import java.io.IOException;
import java.util.List;

public class HomeFragment extends Fragment implements View.OnClickListener, ResultCallback {


    private  Button                    reloadButton;//重新加载的按钮
    /**
     * contentLayout and loadingLayout are always toggled as a pair in onResult: success cases show
     * content and hide loading, and the -2 case does the reverse.
     */
    private  LinearLayout              contentLayout;//内容的线性容器
    private  RelativeLayout            loadingLayout;//加载条动画容器
    /**
     * Set up from position 101 of the ad-position reply, with its page indicators drawn into
     * pointLayout.
     */
    private  MyAdGallery               adGallery;//广告轮播条
    private  ImageView                 scanIcon;//二维码扫描图片
    private  ImageView                 financialIcon;//金融服务图片
    private  ImageView                 entertainmentIcon;//娱乐图片
    private  ImageView                 sceneryIcon;//景点图片
    private  ImageView                 foodIcon;//美食图片
    private  ImageView                 awayFoodIcon;//周边美食图片
    private  ImageView                 shoppingIcon;//购物图片
    private  ImageView                 travelIcon;//旅游图片
    private  ImageView                 hotelIcon;//酒店图片
    private  ImageView                 filmIcon;//电影图片
    private  ImageView                 payIcon;//支付图片
    private  ImageView                 bannerSceneryCopy;//景点广告图
    private  ImageView                 bannerFood;//美食广告图
    private  ImageView                 bannerScenery;//景点广告图
    private  ImageView                 bannerFinancial;//金融广告图
    private  ImageView                 bannerEntertainment;//娱乐广告图
    private  LinearLayout              pointLayout;//点点的格子


    /**
     * One instance loads every banner image; each call first selects the target view with id(...)
     * and then loads into it with image(...).
     */
    private  AQuery                    imageQuery;
    /**
     * Holds the latest ad-position reply, replaced each time case 27 runs in onResult.
     */
    GetListResponse                    listResponse;

    /**
     * Created in onCreate with this fragment as its callback, so replies to every request sent
     * through it arrive in onResult.
     */
    private RequestSender requester;
    private Context context;
    /**
     * Read from the TOKEN preference when the view is created and again on each pay tap, so the
     * bank-card request uses the value stored at tap time.
     */
    private String token;

    /**
     * Set in onAttach from the host activity and cleared in onDetach.
     */
    private OnFragmentInteractionListener activityListener;

    /**
     * Null until the module-list reply (case 12) arrives; while it is null, getModuleH5Url returns
     * null for every name.
     */
    private ModuleListResponse           moduleListResponse;
    /**
     * Replaced each time a version reply asks for an update; its sure button is wired to the
     * optional or forced update listener.
     */
    private ReminderDialog updateDialog;//更新的提示框
    private String tag="HomeFragment";
    /**
     * Cleared after the first -2 error dialog and set again in onResume, so at most one error
     * dialog appears between resumes.
     */
    boolean showErrorDialog=true;//显示错误弹出框标志位
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String param1;
    private String param2;

    /**
     * Static, so the latest bank-card reply (case 33) is shared by all instances and outlives this
     * one; findRegionalBankAccount reads it.
     */
    public static OnlineBankCardListResponse bankCardList;
    /**
     * Account number found by findRegionalBankAccount, or null when no card matches; reset before
     * each search.
     */
    private String bankAccNo;
    /**
     * One shared listener is set on every update dialog, so back does not close it.
     */
    public static DialogInterface.OnKeyListener backKeyListener = new BackKeyListener();

    /**
     * Puts both strings into the arguments Bundle rather than fields, so they survive the
     * framework re-creating the fragment through the empty constructor.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework re-creates fragments through this no-argument constructor, so any start-up
     * values must come from the arguments set by newInstance.
     */
    public HomeFragment() {
        // Required empty public constructor
    }

    /**按模块名称查找从自己服务器获取的H5 url地址，找不到时返回null
     */
    private String getModuleH5Url(String name){
        // Before the module list has arrived, or when its request failed, no module is found.
        if(moduleListResponse==null){
            return null;
        }
        List<ModuleListBean> list=moduleListResponse.getModules();
        String url=null;
        // Linear scan where the first module whose name equals the argument wins, so a later
        // duplicate is ignored. Example: for 美食 with modules [金融服务, 美食], the loop stops at index 1
        // and returns that module's H5 url. An unknown name returns null.
        for (int i=0;i<list.size();i++){
            if(list.get(i).getName().equals(name)){
                url=list.get(i).getH5Url();
                break;
            }
        }
        return url;

    }

    /**更新软件
     *
     */
    final void startUpdate(){
        // Reads versionResponse, which case 42 sets before the dialog buttons that call this are
        // wired. A download URL ending in .apk goes to AppUpdater with a fixed APK name. Any other
        // URL is handed to an ACTION_VIEW intent for whatever app views it.
        if (versionResponse.getDownload_url().endsWith(".apk")) {
            AppUpdater appUpdater = new AppUpdater(context);
            appUpdater.setApkName("生活服务平台");
            appUpdater.setUrl(versionResponse.getDownload_url());
            appUpdater.showUpdateDialog();
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(versionResponse.getDownload_url()));
            startActivity(intent);
        }
    }
    /**
     * Set by the case 42 reply before the update dialog's buttons get their listeners, so a tap on
     * them finds it set.
     */
    CheckVersionResponse versionResponse;

    //在已绑定的银行卡中查找指定银行的账户
    private void findRegionalBankAccount() {
        // Cleared first so a match from an earlier search never survives a search that finds
        // nothing. The loop breaks at the first card whose bank name contains the fixed substring,
        // so later matching cards are ignored.
        bankAccNo=null;
        for(OnlineBankCardListBean bean:bankCardList.getCards()){
            if(bean.getBankName().contains("海南")){
                bankAccNo=bean.getListAccNo();
                break;
            }
        }
    }

    /**
     * Sends the online bank-card list request for the given token; its reply is handled by case 33
     * in onResult. Any exception while building or sending is only printed, so a failure leaves
     * the screen as it is.
     */
    private void requestBankCardList(String token_str ){
        try {
            requester.send(ApiRequests.buildOnlineBankCardListRequest(context, token_str));
        }catch (Exception E){
            E.printStackTrace();
        }
    }

    /**
     * Only IOException is caught here, unlike the bank-card and version requests, which catch any
     * Exception. A runtime exception from building or sending propagates to the caller. The reply
     * is handled by case 27.
     */
    private void requestAdPositions(){

        try {
            requester.send(ApiRequests.buildGetListRequest(context));
        }catch (IOException E){

            E.printStackTrace();
        }

    }
    /**
     * Same exception handling as requestAdPositions; the reply is handled by case 12 and fills
     * moduleListResponse.
     */
    private void requestModuleList(){
        try {
            requester.send(ApiRequests.buildModuleListRequest(context));
        }catch (IOException E){
            E.printStackTrace();
        }

    }

    /**
     * The reply is handled by case 42, which decides whether an update dialog appears.
     */
    private void requestVersionCheck(){

        try {
            requester.send(ApiRequests.buildCheckVersionRequest(context));
        }catch (Exception E){
            E.printStackTrace();
        }
    }

    @Override
    public void onResult(ApiRequest request) {

        // Dispatches on the request's apiCode. Every success case clears the
        // NET_CONNEXT_ERROR_SERVER_OFF preference and swaps loading for content, the reverse of
        // what case -2 does. Codes not listed are ignored.
        switch (request.apiCode) {

             case 42://更新软件
                 SpUtil.putBoolean(context, "NET_CONNEXT_ERROR_SERVER_OFF", false);
                 contentLayout.setVisibility(View.VISIBLE);
                 loadingLayout.setVisibility(View.GONE);
                versionResponse=(CheckVersionResponse) request.response;
                // An update_flag of 0 shows no dialog. A flag of 1 wires the optional listener and
                // keeps cancel visible; 2 wires the forced listener and hides cancel. Any other
                // non-zero value shows the dialog with neither listener set on the sure button.
                if(versionResponse.getUpdate_flag()!=0){
                    // The dialog is shown before its title and message are filled in. The message
                    // is set only when update_info is non-empty, and it is parsed as HTML.
                    updateDialog= ReminderDialog.show(context,R.style.dialog2,tag);
                    updateDialog.show();
                    updateDialog.getTitleView().setText("更新提示");
                    if(!ValidateUtil.isEmpty(versionResponse.getUpdate_info())){
                        updateDialog.getMessageView().setText(Html.fromHtml(versionResponse.getUpdate_info()));
                    }
                     if(versionResponse.getUpdate_flag()==1){
                         updateDialog.getSureButton().setOnClickListener(new OptionalUpdateClickListener(this));
                     }else if(versionResponse.getUpdate_flag()==2){//是否要强制更新
                         updateDialog.getSureButton().setOnClickListener(new ForceUpdateClickListener(this));
                         updateDialog.getCancelButton().setVisibility(View.GONE);
                     }
                    // Applied for every non-zero flag, so back is swallowed whether the update is
                    // optional or forced.
                    updateDialog.setOnKeyListener(backKeyListener);
                }
                break;
            case  12://获取服务平台图标和H5链接
                SpUtil.putBoolean(context, "NET_CONNEXT_ERROR_SERVER_OFF", false);
                contentLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                 // From here on getModuleH5Url can resolve names; taps before this point put a
                 // null url into the ModuleActivity intent.
                 moduleListResponse=(ModuleListResponse)request.response;
                break;
            case  27 :
                SpUtil.putBoolean(context, "NET_CONNEXT_ERROR_SERVER_OFF", false);
                contentLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                listResponse=(GetListResponse)request.response;
                // Each position's bm code, parsed as an integer, picks a slot, and unknown codes
                // fall to the empty default. A non-numeric bm throws NumberFormatException and
                // stops the loop.
                for (final PositionData p:listResponse.getPositions() ){
                    switch (Integer.valueOf(p.getBm())) {

                        case 101://获取广告轮播广告位信息
                            adGallery.setBackgroundResource(R.mipmap.bg_banner_placeholder);
                            // The carousel value is multiplied by 1000 before being passed as the
                            // interval, e.g. "5" becomes 5000.
                            int times=Integer.valueOf(p.getCarouselValue())*1000;
                            adGallery.setup(context,p.getAds(),null,times,pointLayout, R.mipmap.page_icon_highlight, R.mipmap.page_icon_normal);
                            // A new listener is set on every reply; taps resolve through
                            // MyAdGallery.defaultUrls, not the ads passed to setup.
                            adGallery.setOnAdItemClickListener(new BannerItemClickListener(this));
                            break;
                        case 102://获取金融广告位信息
                                // Slots 102 to 105 follow one pattern. With no ads, a bundled
                                // fallback image is shown. Otherwise the placeholder is set first
                                // and then the first ad's picture is loaded over it from its URL
                                // with both cache flags true. Only ads[0] is used.
                                if(p.getAds().size()==0){
                                    imageQuery.id(bannerFinancial).image(R.mipmap.android_102);
                                }else {
                                    imageQuery.id(bannerFinancial).image(R.mipmap.bg_finnaciel_placeholder);
                                    imageQuery.id(bannerFinancial).image(p.getAds().get(0).getPicUrl(), true, true,0, R.drawable.abc_ab_share_pack_mtrl_alpha);
                                }
                            break;
                        case 103://获取美食广告位信息
                            if(p.getAds().size()==0){
                                imageQuery.id(bannerFood).image(R.mipmap.android_103);
                            }else{
                                imageQuery.id(bannerFood).image(R.mipmap.bg_food_placeholder);
                                imageQuery.id(bannerFood).image(p.getAds().get(0).getPicUrl(), true, true,0, R.drawable.abc_ab_share_pack_mtrl_alpha);
                            }
                            break;
                        case 104://获取娱乐广告位的图片
                            if(p.getAds().size()==0){
                                imageQuery.id(bannerEntertainment).image(R.mipmap.android_104);
                            }else{
                                imageQuery.id(bannerEntertainment).image(R.mipmap.bg_entainment_placeholder);
                                imageQuery.id(bannerEntertainment).image(p.getAds().get(0).getPicUrl(), true, true,0, R.drawable.abc_ab_share_pack_mtrl_alpha);
                            }
                            break;
                        case 105://获取景点广告位的图片
                                if(p.getAds().size()==0){
                                    imageQuery.id(bannerScenery).image(R.mipmap.android_105);
                                }else{
                                        imageQuery.id(bannerScenery).image(R.mipmap.bg_secenry_placeholder);
                                        imageQuery.id(bannerScenery).image(p.getAds().get(0).getPicUrl(), true, true,0, R.drawable.abc_ab_share_pack_mtrl_alpha);
                                }

                            break;
                        default:

                    }
                }
                break;
            case 33 :
                // Stored in the static field before anything else, so findRegionalBankAccount
                // below reads this reply.
                bankCardList=(OnlineBankCardListResponse)request.response;
                SpUtil.putBoolean(context, "NET_CONNEXT_ERROR_SERVER_OFF", false);
                contentLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);

                String default_card_num=SpUtil.getString(context,"default_card_num");
                String payment_code_state=SpUtil.getString(context,"payment_code_state");//缓存付款码状态
                // A stored default card of "0" or empty means none is chosen; then the first
                // regional card found becomes the default and is saved. Example: no default and a
                // matching card with account X saves X, then opens PaymentActivity if
                // payment_code_state is "1", otherwise DealPswActivity.
                if(default_card_num.equals("0")||ValidateUtil.isEmpty(default_card_num)){//未选择默认付款银行卡号
                    findRegionalBankAccount();
                    if(bankAccNo!=null){//找到匹配的银行账户
                        Intent intent =new Intent(getActivity(),"1".equals(payment_code_state)?PaymentActivity.class:DealPswActivity.class);
                        SpUtil.putString(context,"default_card_num",bankAccNo);
                        startActivity(intent);
                    }else{//没有匹配的银行账户
                        // With no matching card, a reminder dialog asks the user to bind one and
                        // no activity is started.
                        ReminderDialog dialog=ReminderDialog.show(context,R.style.dialog2,tag);
                        dialog.show();
                        dialog.getMessageView().setText("您还未绑定银行卡，不可执行此操作，请先绑定银行卡。");
                        //请先绑定银行卡
                    }
                } else {//有默认付款银行卡号
                    Intent intent =new Intent(getActivity(),"1".equals(payment_code_state)?PaymentActivity.class:DealPswActivity.class);
                    // Writes back the same value just read, then opens the same screen choice as
                    // above.
                    SpUtil.putString(context,"default_card_num",default_card_num);
                    startActivity(intent);

                }
                break;
           case -2:
               // The -2 reply carries a BaseResponse whose error message fills the dialog.
               BaseResponse bsr=((BaseResponse)request.response);

               if(showErrorDialog){
                   AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
                   builder.setMessage(bsr.getErrorMessage());
                   builder.setTitle("错误信息");
                   builder.setPositiveButton("确定",new DismissDialogListener(this));
                   builder.create().show();
                   // Flips the flag to false, so later errors before the next onResume skip the
                   // dialog but still switch the layouts below.
                   showErrorDialog=!showErrorDialog;

                 }
               // Marks the server as off in preferences and shows the loading layout in place of
               // the content.
               SpUtil.putBoolean(context, "NET_CONNEXT_ERROR_SERVER_OFF", true);
               contentLayout.setVisibility(View.GONE);
               loadingLayout.setVisibility(View.VISIBLE);
               break;

        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement OnFragmentInteractionListener; otherwise attaching
            // fails with a ClassCastException naming the activity.
            activityListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override public void onClick(View v) {
        // Built for every click but started only by the cases that fill its url and title extras.
        Intent module_intent =new Intent(getActivity(),ModuleActivity.class);
    switch (v.getId()){
        // Reload re-sends only the ad-position and module-list requests, not the version check.
        case R.id.btn_reload:
            requestAdPositions();
            requestModuleList();
            break;
        case R.id.iv_pay:
           // Fast repeat taps are ignored. A logged-out user goes to LoginActivity. Otherwise the
           // stored token is re-read and the bank-card list is requested, and case 33 decides
           // which payment screen opens.
           if(!ClickUtils.isFastDoubleClick()){
               if(!SpUtil.getBoolean(context,"isLogin",false)){
                   startActivity(new Intent(getActivity(),LoginActivity.class));
                   break;
               }

               token=SpUtil.getString(context,"TOKEN");
               requestBankCardList(token);
           }
            break;
        case R.id.iv_Scanning:
            // Started from the host activity with request code 1, so the scan result goes to the
            // activity's onActivityResult, not this fragment's.
            getActivity().startActivityForResult(new Intent(getActivity(), CaptureActivity.class), 1);
            break;
        case R.id.iv_banner_financial:
            startActivity(new Intent(getActivity(), PhoneChargeActivity.class));
            break;
        case R.id.iv_financial:
            // Module icon taps log an event code, then open ModuleActivity with the H5 url looked
            // up by module name, which also serves as the title.
            EventAgent.onEvent(context,"A0001");
            module_intent.putExtra("url",getModuleH5Url("金融服务"));
            module_intent.putExtra("title","金融服务");
            startActivity(module_intent);
            break;
        case R.id.iv_banner_food:
            // Banner taps use fixed web URLs and titles instead of the module list.
            module_intent.putExtra("url","https://m.nuomi.com/webapp/tuan/list?cid=YOUR_PARTNER_ID&ordersource=TP_MALL_01004&kw=%E5%8E%9F%E5%91%B3%E4%B8%BB%E5%BC%A0%E6%A4%B0%E5%AD%90%E9%B8%A1");
            module_intent.putExtra("title","iv_banner_food");
            startActivity(module_intent);
            break;
        case R.id.iv_food:
            EventAgent.onEvent(context,"A0002");
            module_intent.putExtra("url",getModuleH5Url("美食"));
            module_intent.putExtra("title","美食");
            startActivity(module_intent);
            break;
        case R.id.iv_travel:
            // Travel passes one extra per sub-service, keyed by the module name itself; each value
            // is null if that module is absent from the list.
            Intent travel_intent=new Intent(getActivity(),TripActivity.class);
            travel_intent.putExtra("机票",getModuleH5Url("机票"));
            travel_intent.putExtra("租车",getModuleH5Url("租车"));
            travel_intent.putExtra("专车",getModuleH5Url("专车"));
            travel_intent.putExtra("打车",getModuleH5Url("打车"));
            travel_intent.putExtra("火车票",getModuleH5Url("火车票"));
            travel_intent.putExtra("代驾",getModuleH5Url("代驾"));
            travel_intent.putExtra("违章查询代办",getModuleH5Url("违章查询代办"));
            startActivity(travel_intent);
            break;
        case R.id.iv_hotel:
            EventAgent.onEvent(context,"A0003");
            module_intent.putExtra("url",getModuleH5Url("酒店"));
            module_intent.putExtra("title","酒店");
            startActivity(module_intent);
            break;
        case R.id.iv_banner_entertainment:
            module_intent.putExtra("url","http://haikou.nuomi.com/search?k=\u6d77\u53e3\u89c2\u6f9c\u6e56\u6e29\u6cc9&cid=YOUR_PARTNER_ID");
            module_intent.putExtra("title","iv_banner_entertainment");
            startActivity(module_intent);
            break;
        case R.id.iv_entertainment:
            EventAgent.onEvent(context,"A0004");
            module_intent.putExtra("url",getModuleH5Url("娱乐"));
            module_intent.putExtra("title","娱乐");
            startActivity(module_intent);
            break;
        case R.id.iv_banner_scenery:
            module_intent.putExtra("url","http://m.ly.com/guoneiyou/list/?src=%E4%B8%8A%E6%B5%B7&dest=%E5%91%80%E8%AF%BA%E8%BE%BE&action=button&refid=YOUR_REF_ID");
            module_intent.putExtra("title","iv_banner_scenery");
            startActivity(module_intent);
            break;
        case R.id.iv_scenery:
            EventAgent.onEvent(context,"A0005");
            module_intent.putExtra("url",getModuleH5Url("景点"));
            module_intent.putExtra("title","景点");
            startActivity(module_intent);
            break;
        case R.id.iv_shopping:
            EventAgent.onEvent(context,"A0006");
            module_intent.putExtra("url",getModuleH5Url("购物"));
            module_intent.putExtra("title","购物");
            startActivity(module_intent);
            break;
        case R.id.iv_film:
            EventAgent.onEvent(context,"A0007");
            module_intent.putExtra("url",getModuleH5Url("电影"));
            module_intent.putExtra("title","电影");
            startActivity(module_intent);
            break;
        case R.id.iv_away_food:
            EventAgent.onEvent(context,"A0008");
            // This icon looks up the 生活服务 module rather than a food module.
            module_intent.putExtra("url",getModuleH5Url("生活服务"));
            module_intent.putExtra("title","生活服务");
            startActivity(module_intent);
            break;
        default:
          break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity serves as context for requests, preferences and dialogs; onAttach has
        // already run, so getActivity is not null here.
        context=getActivity();
        if (getArguments() != null) {
            param1 = getArguments().getString(ARG_PARAM1);
            param2 = getArguments().getString(ARG_PARAM2);
        }
        // Built here, before onCreateView sends any request, because every request and reply goes
        // through it.
        requester=new RequestSender(context,this);
        imageQuery=new AQuery(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            view.findViewById(R.id.tool);
        }
        // Each clickable view registers this fragment as its listener, and onClick tells them
        // apart by view id.
        reloadButton = (Button)view.findViewById(R.id.btn_reload);
        reloadButton.setOnClickListener(this);

        contentLayout = (LinearLayout) view.findViewById(R.id.content);
         loadingLayout = (RelativeLayout) view.findViewById(R.id.layout_loading);
        scanIcon = (ImageView) view.findViewById(R.id.iv_Scanning);
        adGallery = (MyAdGallery) view.findViewById(R.id.mag_home);
        bannerEntertainment = (ImageView) view.findViewById(R.id.iv_banner_entertainment);
        bannerEntertainment.setOnClickListener(this);
        bannerFinancial = (ImageView) view.findViewById(R.id.iv_banner_financial);
        bannerFinancial.setOnClickListener(this);
        bannerFood = (ImageView) view.findViewById(R.id.iv_banner_food);
        bannerFood.setOnClickListener(this);
        filmIcon= (ImageView) view.findViewById(R.id.iv_film);
        filmIcon.setOnClickListener(this);
        bannerScenery = (ImageView) view.findViewById(R.id.iv_banner_scenery);
        bannerScenery.setOnClickListener(this);
        pointLayout= (LinearLayout) view.findViewById(R.id.layout_point);

        payIcon = (ImageView) view.findViewById(R.id.iv_pay);
        payIcon.setOnClickListener(this);
        scanIcon.setOnClickListener(this);
        bannerSceneryCopy= (ImageView) view.findViewById(R.id.iv_banner_scenery);
        hotelIcon= (ImageView) view.findViewById(R.id.iv_hotel);
        travelIcon= (ImageView) view.findViewById(R.id.iv_travel);
        shoppingIcon= (ImageView) view.findViewById(R.id.iv_shopping);
        awayFoodIcon= (ImageView) view.findViewById(R.id.iv_away_food);
        awayFoodIcon.setOnClickListener(this);
        bannerSceneryCopy.setOnClickListener(this);
        hotelIcon.setOnClickListener(this);
        travelIcon.setOnClickListener(this);
        shoppingIcon.setOnClickListener(this);
        foodIcon = (ImageView) view.findViewById(R.id.iv_food);
         sceneryIcon= (ImageView) view.findViewById(R.id.iv_scenery);
         financialIcon = (ImageView) view.findViewById(R.id.iv_financial);
         entertainmentIcon = (ImageView) view.findViewById(R.id.iv_entertainment);

        entertainmentIcon.setOnClickListener(this);
        financialIcon.setOnClickListener(this);
        sceneryIcon.setOnClickListener(this);
        foodIcon.setOnClickListener(this);
        // The three start-up requests go out each time the view is created, and each reply lands
        // in onResult.
        token=SpUtil.getString(context,"TOKEN");
        requestVersionCheck();
        requestAdPositions();
        requestModuleList();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so this field holds no reference to the detached activity.
        activityListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes any dialog the requester still shows, then re-enables the one-time error dialog.
        if (requester.getDialog() != null && requester.getDialog().isShowing()) {
            requester.getDialog().dismiss();
        }
        showErrorDialog=true;//显示错误弹出框标志位
    }

}
