/*
 * Collects and checks the user's name, ID number and career before a card is bound. initViews
 * registers the screen in ActivityStack under pageName and shows a back or a skip button depending
 * on the "from" extra. It then fills the career dropdown and requests the user's profile, and
 * onResume repeats that request each time the screen returns. The profile reply either fills and
 * locks the fields or clears them for entry. Submitting validates the input and sends an identity
 * check; a passing result saves name, ID and career in SpUtil and opens CardBindingActivity2 with
 * the returned eAccNo. All replies arrive in onResult and are switched on the request's apiCode.
 */
package com.ralrofen.hnblife.activity.my.cardmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.entity.Career;
import com.ralrofen.hnblife.entity.responseBean.CheckIdentityResponse;
import com.ralrofen.hnblife.entity.responseBean.GetProfileRespone;
import com.ralrofen.hnblife.net.ApiRequest;
import com.ralrofen.hnblife.net.ApiRequests;
import com.ralrofen.hnblife.net.RequestSender;
import com.ralrofen.hnblife.net.ResultCallback;
import com.ralrofen.hnblife.util.ActivityStack;
import com.ralrofen.hnblife.util.ListViewUtil;
import com.ralrofen.hnblife.util.SpUtil;
import com.ralrofen.hnblife.util.ToastUtil;
import com.ralrofen.hnblife.util.ValidateUtil;
import com.ralrofen.hnblife.view.adapter.OptionListAdapter;

import java.io.IOException;

public class CardBindingActivity extends Activity implements View.OnClickListener,ResultCallback {
    /**
     * 绑卡前置界面
     */
    private Context context;
    /**
     * Read from the "TOKEN" preference in initViews, before the first profile request, and reused
     * by every later request.
     */
    private String token;
    TextView backButton,closeButton;
    private String fromPage;
    private String career;
    /**
     * ActivityStack key and the "from" extra sent to the next step. CardBindingActivity2 removes
     * the literal "CardBindingActivity" from the stack after binding, so the two strings must stay
     * equal.
     */
    private String pageName = "CardBindingActivity";

    EditText nameEdit,identityEdit;
    TextView workView;
    CheckIdentityResponse checkResponse;
    ListView workList;
    Button submitButton;
    RequestSender requestSender;

    private String userName,idNumber;


    /**
     * Rows of the career dropdown. The first entry is also the default career shown when the
     * profile comes back incomplete.
     */
    String[] careerOptions ={
            "各类专业，技术人员",
            "国家机关，党群组织，企事业单位的负责人",
            "办事人员和有关人员",
            "商业工作人员",
            "服务性工作人员",
            "农林牧渔劳动者",
            "生产工作，运输工作和部分体力劳动者",
            "不便分类的其他劳动者"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_cardmanager_card_binding);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first launch initViews has already sent one profile request, so this sends a second
        // one. Later resumes refresh the fields from the latest profile.
        queryProfile(token);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.submit:
                // Submit stores isJump as false, while the skip button stores true.
                SpUtil.putBoolean(context,"isJump",false);
                idNumber=identityEdit.getText().toString().trim();
                userName=nameEdit.getText().toString().trim();
                if(validateInput(userName,idNumber)){
                    // The career is sent as Career.getNumber of the text shown in workView, so
                    // that text must be one the mapping recognises.
                    requestCardCheck(token,userName,idNumber, Career.getNumber(workView.getText().toString()));
                }

                break;
            case R.id.work:
               // Each tap opens or closes the dropdown and swaps the arrow between R.mipmap.shang
               // and R.mipmap.xia.
               if(workList.getVisibility()== View.GONE){
                   workList.setVisibility(View.VISIBLE);
                   Drawable drawer=getResources().getDrawable(R.mipmap.shang);
                   // setCompoundDrawables draws only a drawable whose bounds are set, so the
                   // bounds are set to the drawable's minimum size first.
                   drawer.setBounds(0, 0, drawer.getMinimumWidth(),drawer.getMinimumHeight());
                   workView.setCompoundDrawables(null, null, drawer, null);
               }else if(workList.getVisibility()==View.VISIBLE){
                   workList.setVisibility(View.GONE);
                   Drawable drawer=getResources().getDrawable(R.mipmap.xia);
                   drawer.setBounds(0, 0, drawer.getMinimumWidth(),drawer.getMinimumHeight());
                   workView.setCompoundDrawables(null, null, drawer, null);
               }
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_close:
                // Skip closes every stacked activity except HomeActivity and records isJump as
                // true.
                ActivityStack.getInstance().finishOthers("HomeActivity");
                SpUtil.putBoolean(context,"isJump",true);
                break;
        }
    }

    //校验输入
    public boolean validateInput(String name,String id) {
        // The checks run in order and only the first failure is toasted. For example, an empty
        // name together with a malformed ID reports only the name.
        boolean valid = false;
        if (ValidateUtil.isEmpty(name)) {
            ToastUtil.showShortToast(this, "姓名不能为空！");
        } else if (ValidateUtil.isEmpty(id)) {
            ToastUtil.showShortToast(this, "身份证号不能为空！");
        } else if (ValidateUtil.isEmpty(workView.getText().toString())) {
            ToastUtil.showShortToast(context, "职业不能为空！");
        }else if (!ValidateUtil.isIdCard(id)) {
            ToastUtil.showShortToast(this, "身份证号不符合规则！");
            // The ID field is unlocked here because an earlier profile reply may have disabled it.
            identityEdit.setEnabled(true);
        } else {
            valid = true;
        }

        return valid;
    }

    public void  initViews(){
        //前置界面已加入堆栈
        ActivityStack.getInstance().putActivity(pageName, this);
        context=this;
        requestSender = new RequestSender(context, this);
        fromPage =getIntent().getStringExtra("from");//跳转过来的页面
        //顶部按钮
        backButton = (TextView) findViewById(R.id.btn_back);
        closeButton=(TextView)findViewById(R.id.btn_close);
        // Only the exact "RegisterActivity" extra shows the skip button. Any other value,
        // including a missing extra, shows the back button instead.
        if("RegisterActivity".equals(fromPage)){//如果是注册页面跳转过来
            closeButton.setBackgroundResource(R.mipmap.icon_skip);
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(this);
            backButton.setVisibility(View.GONE);
        }else {
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(this);
            closeButton.setVisibility(View.GONE);
        }


        //底部按钮
        submitButton=(Button)findViewById(R.id.submit);
        //输入框
        nameEdit=(EditText)findViewById(R.id.name);
        identityEdit=(EditText)findViewById(R.id.IdentityCard);
        //职业框和列表
        workView=(TextView)findViewById(R.id.work);
        workView.setOnClickListener(this);
        workList=(ListView) findViewById(R.id.work_select);

        //职业列表初始化
        OptionListAdapter adapter = new OptionListAdapter(context, careerOptions);
        workList.setAdapter(adapter);
        // The list is sized to fit all its rows rather than scrolling on its own.
        ListViewUtil.setListViewHeightBasedOnChildren(workList);

        submitButton.setOnClickListener(this);
        token =SpUtil.getString(context, "TOKEN");
        workList.setOnItemClickListener(new CardBindingItemClickListener(this));
        queryProfile(token);
    }

    /**
     * 请求用户信息
     * @param token
     */
    private void queryProfile(String token) {
        try {
            requestSender.send(ApiRequests.buildGetProfileRequest(context, token));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 信息核查
     * @param token
     * @param userName 姓名
     * @param idNumber 身份证号
     * @param selectCareer 职业
     */
    private void requestCardCheck(String token,String userName,String idNumber,String selectCareer){
        try {
            requestSender.send(ApiRequests.buildCheckIdentityRequest(context, token,userName,idNumber,selectCareer));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    //结果校验
    private boolean checkExamResult(){
        boolean isSuccess=false;
        String result=checkResponse.getExamResult();
        // "00" and "01" both count as a pass, and "02" to "05" each show their own message. Any
        // other value returns false without a toast.
        if(result.equals("00")||result.equals("01")){
            isSuccess=true;
        }else if(result.equals("02")){
            ToastUtil.showShortToast(context,"公民身份号码存在，但与姓名不匹配！");
        }else if(result.equals("03")){
            ToastUtil.showShortToast(context,"公民身份号码不存在！");
        }else if(result.equals("04")){
            ToastUtil.showShortToast(context,"其他错误！");
        }else if(result.equals("05")){
            ToastUtil.showShortToast(context,"输入的参数错误！");
        }
        return isSuccess;
    }

    @Override
    public void onResult(ApiRequest request) {
        switch (request.apiCode){
            case 7:
                // Profile reply. It overwrites userName and idNumber, the same fields that submit
                // later fills from the inputs.
                GetProfileRespone response =(GetProfileRespone)request.response;
                userName=response.getName();
                idNumber=response.getIdentityNumber();
                career=response.getCareer();
                // If any one of name, ID or career is empty, all three fields are cleared,
                // unlocked and given the default career. Otherwise they show the stored values and
                // stay locked against editing.
                if(ValidateUtil.isEmpty(userName)||ValidateUtil.isEmpty(idNumber)||ValidateUtil.isEmpty(career)){
                    nameEdit.setText("");
                    nameEdit.setEnabled(true);
                    identityEdit.setText("");
                    identityEdit.setEnabled(true);
                    workView.setText("各类专业，技术人员");
                    workView.setEnabled(true);
                }else{
                    nameEdit.setText(userName);
                    nameEdit.setEnabled(false);
                    identityEdit.setText(idNumber);
                    identityEdit.setEnabled(false);
                    workView.setText(Career.getCareerStr(career));
                    workView.setEnabled(false);
                }
                break;
            case 34:
                // Identity check reply, kept in checkResponse because checkExamResult reads it
                // from there.
                checkResponse=(CheckIdentityResponse)request.response;
                if(checkExamResult()){
                    Intent intent = new Intent(this, CardBindingActivity2.class);
                    intent.putExtra("eAccNo", checkResponse.geteAccNo());
                    intent.putExtra("from", pageName);
                    // CardBindingActivity2 reads "name" and "identity_number" back in its
                    // initData, so they are written before the activity is started.
                    SpUtil.putString(context, "name",userName);
                    SpUtil.putString(context, "identity_number",idNumber);
                    SpUtil.putString(context, "work",workView.getText().toString());
                    startActivity(intent);
                }else{
                    // On a failed check all three fields are unlocked so the user can correct them
                    // and submit again.
                    nameEdit.setEnabled(true);
                    identityEdit.setEnabled(true);
                    workView.setEnabled(true);
                }

                break;
        }
    }
}
