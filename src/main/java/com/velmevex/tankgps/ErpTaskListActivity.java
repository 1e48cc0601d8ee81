/*
 * Shows a paged, pull-to-refresh list of ERP tasks fetched from the server, filtered by a start
 * date, an end date and a strength grade chosen from a popup list. onCreate wires the views, sets
 * a default seven-day range through initTime and builds the grade popup, then requests the first
 * task page and the grade list. Each filter change resets the shared skipcount offset to 0 and
 * puts the list into its refreshing state. getErpTaskList posts the filters and offset, then
 * replaces or appends rows in erpTasks, the list the adapter shows. The grade reply replaces the
 * popup's one-entry placeholder array with the server's grades.
 */
package com.velmevex.tankgps;

import static com.velmevex.tankgps.app.Constants.SERVER_PROJECT_URL;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.velmevex.tankgps.adapter.ErpTaskListAdapter;
import com.velmevex.tankgps.app.MyApplication;
import com.velmevex.tankgps.bean.ErpTask;
import com.velmevex.tankgps.bean.ErpTaskResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ErpTaskListActivity extends BaseActivity {

    private static final String TAG="ErpTaskListActivity";

    private PullToRefreshListView pullToRefreshListView;
    private Button stimeBtn,etimeBtn,sgradeBtn;
    private ErpTaskListAdapter erpTaskListAdapter;
    /**
     * The same list instance is handed to the adapter in onCreate, so replies must clear and add
     * to it in place and then call notifyDataSetChanged; assigning a new list would leave the
     * adapter showing the old one.
     */
    private List<ErpTask> erpTasks;

    private String url=SERVER_PROJECT_URL + "/wzmortar/erpTaskcs/getErpTaskList";
    private String urlSgrade=SERVER_PROJECT_URL + "/wzmortar/erpTaskcs/getErpTaskSGradeList";

    /**
     * Row offset sent as skipcount. At 0 the next reply replaces the list; at any other value it
     * is appended.
     */
    private int skipcount=0;
    /**
     * Each getErpTaskList call takes the next value of this counter, so its callback can tell
     * whether a newer request has been sent since.
     */
    private int erpTaskRequest=0;
    /**
     * Sent as the page size; the offset step in onSuccess is a literal 20, which matches this
     * value.
     */
    private int pagesize=20;

    private Calendar calendarStart,calendarEnd;
    /**
     * Initial dates for the date dialogs, with months 0-based as Calendar and DatePickerDialog use
     * them; they are read only when a dialog is first created.
     */
    private int yearStart,monthStart,dayStart,yearEnd,monthEnd,dayEnd;
    private String stime,etime;
    private MyDatePickDialog datePickerDialogStart=null;
    private MyDatePickDialog datePickerDialogEnd=null;
    private SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");

    private ListView sgradeListView;
    private PopupWindow sgradePopupWindow;
    /**
     * Entries shown in the grade popup; both assignments put the all-types sentinel at index 0.
     */
    private String[] sgradeNames;
    /**
     * Grade filter sent with task requests. An empty string means no grade filter, and
     * getErpTaskList turns the sentinel entry into empty before sending.
     */
    private String strengthGrade="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erp_task_list);
        setTitle("ERP任务单");
        pullToRefreshListView = findViewById(R.id.pullToRefreshListView);
        stimeBtn = findViewById(R.id.stimeBtn);
        etimeBtn = findViewById(R.id.etimeBtn);
        sgradeBtn = findViewById(R.id.sgradeBtn);

        erpTasks=new ArrayList<>();
        erpTaskListAdapter=new ErpTaskListAdapter(ErpTaskListActivity.this, erpTasks);
        pullToRefreshListView.setAdapter(erpTaskListAdapter);
        // Pull-down resets the offset so the reply replaces the list; pull-up keeps the offset, so
        // the reply is appended as the next page.
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                skipcount=0;
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
                refreshView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
                refreshView.getLoadingLayoutProxy().setReleaseLabel("松开刷新");
                getErpTaskList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
                refreshView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
                refreshView.getLoadingLayoutProxy().setReleaseLabel("松开加载");
                getErpTaskList();
            }
        });

        // initTime must run before the first getErpTaskList, since stime and etime are null until
        // then and string concatenation would send the text "null".
        initTime();
        initSgradePopupWindow();

        // The first task request goes out with an empty grade filter, because strengthGrade starts
        // empty and the grade list has not arrived yet.
        getErpTaskList();
        getErpTaskSGradeList();

    }

    /**
     * Sets the default range from seven days ago to today, shows it on the two buttons, and wires
     * each button to a lazily created date dialog.
     */
    private void initTime() {
        calendarStart  = Calendar.getInstance();
        // Calendar is lenient by default, so a day below 1 rolls back into the previous month: on
        // 3 March of a non-leap year, 3 - 7 = -4 becomes 24 February.
        calendarStart.set(Calendar.DAY_OF_MONTH, calendarStart.get(Calendar.DAY_OF_MONTH) - 7);
        calendarEnd  = Calendar.getInstance();

        yearStart=calendarStart.get(Calendar.YEAR);
        monthStart=calendarStart.get(Calendar.MONTH);
        dayStart=calendarStart.get(Calendar.DAY_OF_MONTH);

        yearEnd=calendarEnd.get(Calendar.YEAR);
        monthEnd=calendarEnd.get(Calendar.MONTH);
        dayEnd=calendarEnd.get(Calendar.DAY_OF_MONTH);

        stime=dateFormat.format(calendarStart.getTime());
        etime=dateFormat.format(calendarEnd.getTime());

        stimeBtn.setText(stime);
        etimeBtn.setText(etime);

        stimeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built once and reused, so later opens show the date last picked in
                // it and the initial date fields are not read again.
                if (datePickerDialogStart == null) {
                    datePickerDialogStart = new MyDatePickDialog(
                            ErpTaskListActivity.this,
                            AlertDialog.THEME_HOLO_LIGHT,
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                    Log.d(TAG,"onDateSet: y:"+year+";m:"+monthOfYear+";d:"+dayOfMonth);
                                    // Only the date changes; the time of day from
                                    // Calendar.getInstance stays, and the yyyy-MM-dd format drops
                                    // it.
                                    calendarStart.set(year,monthOfYear,dayOfMonth);
                                    stime=dateFormat.format(calendarStart.getTime());
                                    stimeBtn.setText(stime);
                                    // Resetting the offset makes the next reply replace the
                                    // current rows instead of being appended to rows from the old
                                    // range.
                                    skipcount=0;
                                    pullToRefreshListView.setRefreshing(true);
                                    Log.d(TAG,"onDateSet: finish");
                                }
                            },
                            yearStart,
                            monthStart,
                            dayStart
                    );
                }
                datePickerDialogStart.show();
            }
        });

        etimeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (datePickerDialogEnd == null) {
                    datePickerDialogEnd = new MyDatePickDialog(
                            ErpTaskListActivity.this,
                            AlertDialog.THEME_HOLO_LIGHT,
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                    // Same steps as the start dialog: update the end calendar and
                                    // label, reset the offset to the first page and put the list
                                    // into its refreshing state.
                                    calendarEnd.set(year,monthOfYear,dayOfMonth);
                                    etime=dateFormat.format(calendarEnd.getTime());
                                    etimeBtn.setText(etime);
                                    skipcount=0;
                                    pullToRefreshListView.setRefreshing(true);
                                }
                            },
                            yearEnd,
                            monthEnd,
                            dayEnd
                    );
                }
                datePickerDialogEnd.show();
            }
        });

    }

    /**
     * Builds the full-screen, focusable grade popup with a list holding only the sentinel, so the
     * popup works before the server's grades arrive.
     */
    private void initSgradePopupWindow(){

        View popupWindowView = LayoutInflater.from(this).inflate(R.layout.popwindow_list, null);
        sgradePopupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // 必须设置外部点击隐藏，其次设置PopupWindow透明
        sgradePopupWindow.setOutsideTouchable(true);
        sgradePopupWindow.setFocusable(true);
        sgradePopupWindow.setBackgroundDrawable(new BitmapDrawable());

        sgradeNames=new String[]{"所有类型"};
        sgradeListView = popupWindowView.findViewById(R.id.dataList);
        sgradeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The click reads the sgradeNames field at click time, so a replaced array is used
                // only if the adapter is replaced with it.
                strengthGrade=sgradeNames[position];
                sgradeBtn.setText(strengthGrade);
                sgradePopupWindow.dismiss();
                skipcount=0;
                pullToRefreshListView.setRefreshing(true);
            }
        });
        sgradeListView.setAdapter(new ArrayAdapter<String>(this, R.layout.list_item_activate, sgradeNames));
        sgradeListView.setTextFilterEnabled(true);
        sgradeListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Marks row 0, the sentinel, as the current choice in single-choice mode.
        sgradeListView.setItemChecked(0, true);
        sgradeListView.setSelection(0);

        sgradeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the popup just under the button, shifted 1 pixel down.
                sgradePopupWindow.showAsDropDown(v,0,1);
            }
        });

    }

    /**
     * Posts the current filters and offset. On a success reply with a non-null list it clears
     * first when skipcount is 0, appends the rows and advances skipcount by 20; onFinish ends the
     * refreshing state.
     */
    private void getErpTaskList(){
        Log.d(TAG,"getErpTaskList: "+pullToRefreshListView.isRefreshing());
        // The user id comes from the application-wide company result, which has to be loaded
        // before this activity opens.
        String cuserid= MyApplication.getInstance().getCompanyResult().getUserid();
        // The sentinel is stored back as empty here, so the grade parameter sent is empty whenever
        // the sentinel is chosen.
        if("所有类型".equals(strengthGrade)){
            strengthGrade="";
        }

        HttpParams params=new HttpParams();
        params.put("cuserid",cuserid);
        params.put("stime",stime+"");
        params.put("etime",etime+"");
        params.put("projectname","");
        params.put("strengthGrade",strengthGrade+"");
        params.put("skipcount",skipcount+"");
        params.put("pagesize",pagesize+"");

        Log.d(TAG,"getErpTaskList: params:"+params.getUrlParams());
        // Only resultcode "1" counts as success. Any other code is handled like an empty page.
        // Only the answer to the latest request is used: an earlier one was for another filter
        // or page.
        final int request=++erpTaskRequest;
        RxVolley.post(url, params, new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                Log.d(TAG,"onSuccess: "+t);
                if(request!=erpTaskRequest){
                    return;
                }
                ErpTaskResult erpTaskResult=new Gson().fromJson(t, ErpTaskResult.class);
                if("1".equals(erpTaskResult.getResultcode())){
                    if(erpTaskResult.getList()!=null){
                        // A non-null list counts as a page even when empty, and the offset still
                        // moves by 20. Example: a first page sets skipcount to 20; the next
                        // pull-up sends 20 and, on success, it becomes 40.
                        if(skipcount==0){
                            erpTasks.clear();
                        }
                        skipcount=skipcount+20;
                        erpTasks.addAll(erpTaskResult.getList());
                    }else{
                        // Without rows, a first-page reply clears the list and shows the no-data
                        // message, while a later page keeps the rows and shows the no-more
                        // message.
                        if(skipcount==0){
                            erpTasks.clear();
                            showText("暂无数据");
                        }else{
                            showText("暂无更多");
                        }
                    }
                }else{
                    if(skipcount==0){
                        erpTasks.clear();
                        showText("暂无数据");
                    }else{
                        showText("暂无更多");
                    }
                }
                // Runs for every reply that is still current, including empty and non-success
                // ones, so a cleared list is redrawn.
                erpTaskListAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                Log.d(TAG,"onFailure: "+strMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                Log.d(TAG,"onFinish: ");
                // Ends the refreshing indicator after both success and failure, including replies
                // dropped as stale.
                pullToRefreshListView.onRefreshComplete();
            }
        });

    }

    /**
     * Fetches the user's grade names; on a success reply with a list it rebuilds the popup with
     * the sentinel followed by the server's grades.
     */
    private void getErpTaskSGradeList(){

        String cuserid=MyApplication.getInstance().getCompanyResult().getUserid();

        HttpParams params=new HttpParams();
        params.put("cuserid",cuserid);

        Log.d(TAG,"getErpTaskSGradeList: params:"+params.getUrlParams());
        RxVolley.post(urlSgrade, params, new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                Log.d(TAG,"onSuccess: t:"+t);
                SgradeResult sgradeResult=new Gson().fromJson(t,SgradeResult.class);
                if("1".equals(sgradeResult.getResultcode()) && sgradeResult.getList()!=null){
                    List<Sgrade> listSgrades=sgradeResult.getList();
                    // One extra slot holds the sentinel. Example: grades C20 and C30 give a
                    // three-entry array with the sentinel at 0, C20 at 1 and C30 at 2, so a click
                    // position maps straight to the array index.
                    sgradeNames=new String[listSgrades.size()+1];
                    sgradeNames[0]="所有类型";
                    // Resets the filter to the sentinel, which getErpTaskList turns into an empty
                    // grade; the button text is not changed here.
                    strengthGrade="所有类型";
                    for(int i=0;i<listSgrades.size();i++){
                        sgradeNames[i+1]=listSgrades.get(i).getStrengthGrade();
                    }

                    // A new adapter is needed because the array was replaced; the old adapter
                    // still holds the one-entry array.
                    sgradeListView.setAdapter(new ArrayAdapter<String>(ErpTaskListActivity.this, R.layout.list_item_activate, sgradeNames));
                    sgradeListView.setTextFilterEnabled(true);
                    sgradeListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                    sgradeListView.setItemChecked(0, true);
                    sgradeListView.setSelection(0);
                    sgradeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                            strengthGrade=sgradeNames[position];
                            sgradeBtn.setText(strengthGrade);
                            sgradePopupWindow.dismiss();
                            skipcount=0;
                            pullToRefreshListView.setRefreshing(true);
                        }
                    });

                }
                // Re-attaches the same popup-opening listener, whether or not the reply carried
                // grades.
                sgradeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sgradePopupWindow.showAsDropDown(v,0,1);
                    }
                });

            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                Log.d(TAG,"onFailure: "+strMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                Log.d(TAG,"onFinish: ");
            }
        });

    }


    /**
     * Date dialog used by both date buttons; it differs from DatePickerDialog only by its empty
     * onStop.
     */
    public static class MyDatePickDialog extends DatePickerDialog {
        public MyDatePickDialog(Context context,int theme,OnDateSetListener callBack,int year,int monthOfYear,int dayOfMonth) {
            super( context, theme, callBack, year, monthOfYear, dayOfMonth );
        }
        @Override
        protected void onStop() { }// 有意留空，不调用父类的onStop
    }

    /**
     * Gson target for the grade list reply; the field names resultcode and list must match the
     * JSON keys.
     */
    class SgradeResult{

        private String resultcode;
        private List<Sgrade> list;

        public String getResultcode() {
            return resultcode;
        }

        public void setResultcode(String resultcode) {
            this.resultcode = resultcode;
        }

        public List<Sgrade> getList() {
            return list;
        }

        public void setList(List<Sgrade> list) {
            this.list = list;
        }
    }

    /**
     * One grade entry; Gson fills strengthGrade from the JSON key of the same name.
     */
    class Sgrade{
        String strengthGrade;

        public String getStrengthGrade() {
            return strengthGrade;
        }

        public void setStrengthGrade(String strengthGrade) {
            this.strengthGrade = strengthGrade;
        }
    }
}
