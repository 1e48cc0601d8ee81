/*
 * Lets the user pick a tank and send it one of four parameter-setting commands through the bound
 * NettyService, then wait for the terminal's answer. The tank id and weights come from the
 * launching intent or from the result of DrymixTreeSingleChoiceActivity. sendCmd picks a sender by
 * spinner position. Each sender builds one ParamData, stores the index returned by send_SET_PARAM
 * in msgIndex and schedules a timeout message (1003). Replies reach onDivertMsg because the
 * activity registers itself once the service connects; onAnsTerm matches the index, cancels the
 * timeout and posts 1000 or 1001 to MyHandler, which closes the dialog and shows the outcome.
 */
package com.velmevex.tankgps;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.protobuf.ByteString;
import com.velmevex.tankgps.model.DrymixPotinfo;
import com.velmevex.tankgps.netty.DivertMsg;
import com.velmevex.tankgps.protobuf.DuSyData;
import com.velmevex.tankgps.service.NettyService;
import com.velmevex.tankgps.utils.BitOperator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RemoteSetActivity extends BaseActivity implements DivertMsg {
    private static final String TAG = "RemoteSetActivity";

    /**
     * Request code used to recognise the tank selection result in onActivityResult.
     */
    private static final int reqSelectDrymix=2000;

    private String owncode;
    /**
     * Zero means no tank is chosen yet; sendCmd refuses to send while it stays 0.
     */
    private int busid;
    private int weight;
    /**
     * Shown multiplied by 1000 in maxWeightEdt, both in onCreate and after a selection.
     */
    private int mweight;

    private TextView owncodeTv;
    private EditText weightEdt;
    private EditText maxWeightEdt;
    private LinearLayout weightLayout;
    private LinearLayout maxWeightLayout;
    private Spinner setSpinner;

    //发送成功后等待回复
    private int timeOut=15*1000;//15s
    private MyHandler handler;

    /**
     * Index of the most recent command; each send overwrites it, so only the reply to the latest
     * command ends the wait and replies to earlier ones are ignored.
     */
    private int msgIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_set);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Created before binding, so the handler exists before any reply can be routed to
        // onAnsTerm.
        handler=new MyHandler(this);

        owncode=getIntent().getStringExtra("owncode");
        busid=getIntent().getIntExtra("busid", 0);
        weight=getIntent().getIntExtra("weight",0);
        mweight=getIntent().getIntExtra("mweight",0);

        owncodeTv = findViewById(R.id.owncodeTv);
        weightEdt = findViewById(R.id.weightEdt);
        maxWeightEdt = findViewById(R.id.maxWeightEdt);
        weightLayout = findViewById(R.id.weightLayout);
        maxWeightLayout = findViewById(R.id.maxWeightLayout);
        setSpinner = findViewById(R.id.setSpinner);

        owncodeTv.setText(owncode!=null?owncode:"");
        weightEdt.setText(""+weight);
        // For example, an mweight of 12 is shown as 12000; sendMaxWeight later sends the typed
        // text as it stands.
        maxWeightEdt.setText(""+(mweight*1000));

        // Hides both input rows, then shows the weight row for position 0 and the max-weight row
        // for position 1; positions 2 and 3 need no input.
        setSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                weightLayout.setVisibility(View.GONE);
                maxWeightLayout.setVisibility(View.GONE);
                if(position==0){
                    weightLayout.setVisibility(View.VISIBLE);
                }
                if(position==1){
                    maxWeightLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //绑定Netty服务
        Intent intent=new Intent(this, NettyService.class);
        // Binding completes later in onServiceConnected, so nettyService stays null until then and
        // sendCmd checks for that.
        bindService(intent,connection, Context.BIND_AUTO_CREATE);
    }

    public void selectDrymix(View view){
        Intent intent=new Intent();
        intent.setClass(this,DrymixTreeSingleChoiceActivity.class);
        startActivityForResult(intent,reqSelectDrymix);
    }

    /**
     * Button handler: requires a chosen tank and a connected service, then sends exactly one
     * command for spinner positions 0 to 3; any other position sends nothing.
     */
    public void sendCmd(View view){
        if(busid==0){
            showSnackbar(view,"请选择校正罐子");
            return;
        }
        if(nettyService==null){
            showSnackbar(view,"服务未连接,请稍后再试");
            return;
        }
        int pos=setSpinner.getSelectedItemPosition();
        if(pos==0){
            sendCurrentWeight();
        }
        if(pos==1){
            sendMaxWeight();
        }
        if(pos==2){
            sendZeroWeight();
        }
        if(pos==3){
            sendRestoreSet();
        }
    }

    //发送搅拌罐当前重量(发送校正命令)
    private void sendCurrentWeight(){
        String weight=weightEdt.getText().toString();
        if(weight==null||"".equals(weight)){
            showToastText("请填写正确的重量数值!");
            return;
        }
        showDialog("正在发送...");
        int setWeight=Integer.parseInt(weight);
        List<DuSyData.ParamData> params=new ArrayList<>();
        DuSyData.ParamData.Builder builder=DuSyData.ParamData.newBuilder();
        // The four senders differ only in parameter id and value; each uses type 3 and a value
        // packed into 4 bytes by BitOperator.integerTo4Bytes.
        builder.setParamid(61523);
        builder.setParamtype(3);
        builder.setParamlen(4);
        builder.setValue(ByteString.copyFrom(BitOperator.integerTo4Bytes(setWeight)));
        params.add(builder.build());
        // The returned index is what onAnsTerm compares against the first parameter of the
        // terminal's reply.
        msgIndex=nettyService.send_SET_PARAM(busid,params);
        Log.d(TAG, "sendCurrentWeight: "+msgIndex);
        showDialog("发送成功等待回复...");
        // Removed in onAnsTerm when the matching reply arrives; otherwise it fires after timeOut.
        handler.sendEmptyMessageDelayed(1003, timeOut);
    }

    //发送最大容量(发送校正命令)
    private void sendMaxWeight(){
        String mweight=maxWeightEdt.getText().toString();
        if(mweight==null||"".equals(mweight)){
            showToastText("请填写正确的重量数值!");
            return;
        }
        showDialog("正在发送...");
        int setWeight=Integer.parseInt(mweight);
        List<DuSyData.ParamData> params=new ArrayList<>();
        DuSyData.ParamData.Builder builder=DuSyData.ParamData.newBuilder();
        // Same layout as sendCurrentWeight with id 61522, sending the max-weight field's number.
        builder.setParamid(61522);
        builder.setParamtype(3);
        builder.setParamlen(4);
        builder.setValue(ByteString.copyFrom(BitOperator.integerTo4Bytes(setWeight)));
        params.add(builder.build());
        msgIndex=nettyService.send_SET_PARAM(busid,params);
        Log.d(TAG, "sendMaxWeight: "+msgIndex);
        showDialog("发送成功等待回复...");
        handler.sendEmptyMessageDelayed(1003, timeOut);
    }

    //发送清零命令
    private void sendZeroWeight(){
        showDialog("正在发送...");
        List<DuSyData.ParamData> params=new ArrayList<>();
        DuSyData.ParamData.Builder builder=DuSyData.ParamData.newBuilder();
        builder.setParamid(61521);
        builder.setParamtype(3);
        builder.setParamlen(4);
        // The value carries no user input; it is always 0.
        builder.setValue(ByteString.copyFrom(BitOperator.integerTo4Bytes(0)));
        params.add(builder.build());
        msgIndex=nettyService.send_SET_PARAM(busid,params);
        Log.d(TAG, "sendZeroWeight: "+msgIndex);
        showDialog("发送成功等待回复...");
        handler.sendEmptyMessageDelayed(1003, timeOut);
    }

    //发送恢复默认设置命令
    private void sendRestoreSet(){
        showDialog("正在发送...");
        List<DuSyData.ParamData> params=new ArrayList<>();
        DuSyData.ParamData.Builder builder=DuSyData.ParamData.newBuilder();
        builder.setParamid(61524);
        builder.setParamtype(3);
        // Length is set to 0 here although a 4-byte zero value is still attached.
        builder.setParamlen(0);
        builder.setValue(ByteString.copyFrom(BitOperator.integerTo4Bytes(0)));
        params.add(builder.build());
        msgIndex=nettyService.send_SET_PARAM(busid,params);
        Log.d(TAG, "sendRestoreSet: "+msgIndex);
        showDialog("发送成功等待回复...");
        handler.sendEmptyMessageDelayed(1003, timeOut);
    }


    /**
     * Null until onServiceConnected; onServiceDisconnected does not clear it.
     */
    private NettyService nettyService=null;
    private NettyService.NettyServiceBinder myBinder=null;
    /**
     * On connect, registers this activity as a DivertMsg so the service passes incoming messages
     * to onDivertMsg.
     */
    private ServiceConnection connection=new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "onServiceConnected: ");
            //拿到Binder 获取Service对象
            myBinder=(NettyService.NettyServiceBinder)service;
            nettyService=myBinder.getService();
            //Service成功获取，那么注册
            nettyService.addDivertMsg(RemoteSetActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "onServiceDisconnected: ");
        }
    };

    /**
     * Holds the activity through a WeakReference so a pending delayed 1003 message does not keep a
     * destroyed activity alive; messages are dropped once the activity is gone or finishing.
     */
    private static class MyHandler extends Handler{
        private final WeakReference<RemoteSetActivity> mActivity;
        private MyHandler(RemoteSetActivity activity) {
            mActivity = new WeakReference<RemoteSetActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RemoteSetActivity activity = mActivity.get();
            if (activity != null) {
                if (activity.isFinishing()) {
                    return;
                }
                // Every case closes the waiting dialog: 1000 reports success, 1001 failure and
                // 1003 a reply timeout.
                switch (msg.what){
                    //终端回传失败
                    case 1001:
                        activity.dismissDialog();
                        activity.showToastText("设置失败!");
                        break;
                    //终端回复成功回复
                    case 1000:
                        activity.dismissDialog();
                        activity.showToastText("设置成功!");
                        break;
                    case 1003:
                        activity.dismissDialog();
                        activity.showToastText("终端回复超时!");
                        break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only if the service ever connected; the binding itself is always released.
        if(nettyService!=null) {
            nettyService.removeDivertMsg(this);
        }
        // A pending 1003 is not removed here; the isFinishing check in MyHandler makes it do
        // nothing.
        unbindService(connection);
    }

    @Override
    public void onDivertMsg(DuSyData.DuMomClient duMomClient) {
        // This local busid shadows the field; the check below compares it with this.busid.
        int busid=duMomClient.getMsg().getId();
        int rscfrom=duMomClient.getMsg().getRscfrom();
        if(duMomClient.getMsg().getCmd()== DuSyData.CommandId.ANS_TERM){
            // Only ANS_TERM messages for the chosen tank with rscfrom equal to 1 count as replies
            // to this screen.
            if(busid==this.busid&&rscfrom==1) {
                onAnsTerm(duMomClient);
            }
        }
    }

    /**
     * 终端回复消息主要用于判断设置是否成功
     * @param duMomClient
     */
    private void onAnsTerm(DuSyData.DuMomClient duMomClient){
        // The reply's parameters are read in order as message index, command id and result, each
        // decoded by BitOperator.BytesToInt.
        List<DuSyData.ParamData> paramDatas=duMomClient.getMsg().getParamList();
        int plen=paramDatas.size();
        int msgindex=0;
        int commandid=0;
        int cmdResult=-1;
        // With fewer than three parameters, msgindex stays 0 and cmdResult stays -1, so such a
        // reply matches only while msgIndex is 0 and is then reported as a failure.
        if(plen>2){
            msgindex=BitOperator.BytesToInt(paramDatas.get(0).getValue().toByteArray());
            commandid=BitOperator.BytesToInt(paramDatas.get(1).getValue().toByteArray());
            cmdResult=BitOperator.BytesToInt(paramDatas.get(2).getValue().toByteArray());
        }
        if(msgindex==msgIndex){
            handler.removeMessages(1003);
            // Only a result of exactly 0 counts as success; any other value, including the default
            // -1, posts 1001.
            if(cmdResult==0) {
                handler.sendEmptyMessage(1000);
            }
            else {
                handler.sendEmptyMessage(1001);
            }
        }
        Log.d(TAG, "onAnsTerm: msgIndex:"+msgindex+";commandId:"+commandid+";result:"+cmdResult);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on an OK result for reqSelectDrymix: parses the JSON extra into a
        // DrymixPotinfo with Gson, replaces the tank id, code and weights, and refreshes the
        // fields with the same ×1000 display as onCreate.
        if(resultCode==RESULT_OK&&requestCode==reqSelectDrymix){
            String drymixPotinfoJson=data.getStringExtra(Constants.drymixPotinfoJson);
            DrymixPotinfo drymixPotinfo=new Gson().fromJson(drymixPotinfoJson, DrymixPotinfo.class);
            busid=drymixPotinfo.getBusID();
            owncode=drymixPotinfo.getBusOwnerCode();
            weight= drymixPotinfo.getWeight();
            mweight = drymixPotinfo.getMaxWeight();
            owncodeTv.setText(owncode!=null?owncode:"");
            weightEdt.setText(""+weight);
            maxWeightEdt.setText(""+(mweight*1000));
        }
    }
}
