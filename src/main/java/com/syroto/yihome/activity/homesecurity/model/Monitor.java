/*
 * Models one networked camera reached through the P2PConnect layer, and holds both its stored
 * settings and its live session. Connecting first gets a session id (sid) and then an AV channel
 * index (avIndex); nearly every command needs both to be non-negative. Each command sets the
 * shared result field to -100, fires monitorCallBack to arm a one-shot watchdog timer, makes the
 * blocking P2PConnect call, cancels the watchdog, and maps the outcome into errorCode through
 * checkResult. Query commands also start a MonitorReciveTask that fills reciveInfos with device
 * packets, while the caller sleeps and scans that list for the reply's type code. Connection runs
 * as a MonitorConnectTask that reports through the state and result callbacks.
 */
package com.syroto.yihome.activity.homesecurity.model;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.syroto.yihome.activity.homesecurity.widget.MonitorManager;
import com.syroto.yihome.activity.homesecurity.widget.P2PConnect;
import com.syroto.yihome.http.model.BaseInfo;
import com.syroto.yihome.util.ContextUtil;
import com.syroto.yihome.util.LogMgr;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

import net.tsz.afinal.FinalDb;

/**
 * Settings fields come from or go to BaseInfo and DBMonitor; sid, avIndex, result and errorCode
 * are the live state shared by the caller's thread, the receive task and the watchdog timers.
 */
public class Monitor extends BaseInfo
{
    /**
     * -100 marks "no session"; initAll writes it into sid, and getMonitorSid writes it into result
     * so the sid watchdog can tell that getDeviceSID3 has not yet returned.
     */
    private final int DEFAULT_SID=-100;
    /**
     * Used as the "call still pending" marker for result. The send and avIndex watchdogs act only
     * while result still equals -100.
     */
    private final int DEFAULT_AVINDEX=-100;
    private final int DEFAULT_ERRORCODE = -100;

    /**
     * Static, so it is shared by every Monitor: while it is true, each MonitorReciveTask loop ends
     * after its current pass.
     */
    public static boolean exitThread=false;
    /**
     * Static flag set to true for the duration of getMonitorListEvent and cleared when that method
     * returns.
     */
    public static boolean listEvent=false;

    private String  cuid;
    private String  ip;
    private String  port;
    private String  uid;
    private String  name;
    private String  type;
    private String  getstate;
    private String  getsd;
    private String  setmove;
    private String  setalarm;
    private String  setlight;
    private String  setvideo;
    private String  setdraw;
    private String  getpic;
    private String  restart;
    private String  setpwd;
    private String  devtype;
    private String  plattype;
    private String  tariff;
    /**
     * Sent as the login name by getMonitorAvIndex; getMonitorEventAvIndex passes the literal
     * "admin" instead of this field.
     */
    private String  username="admin";
    private int     channel=0;
    private String  password;
    /**
     * -10000 means "never asked". getOtherInfo queries the format only while it holds exactly this
     * value, and a failed query replaces it with the negative error code.
     */
    private int     audioFormat=-10000;
    /**
     * Incremented by each getMonitorAudioFormat call that reaches the device; at 10, getOtherInfo
     * stops querying and falls back to format 1.
     */
    private int     audioFormatCount=0;
    private String  logo;
    private int     quality=-1;
    private String  monitorVertor;
    /**
     * Set to "C" at construction and at the start of each sid request; checkMonitorState replaces
     * it with "Y", "N" or "T".
     */
    private String  state;

    /**
     * Negative means no session. initAll writes -100 and initSidAvIndex writes -1000; any value >=
     * 0 is a live session handle.
     */
    private int     sid;
    private int     avIndex;
    /**
     * Holds the latest P2PConnect return code. It is written before and after each blocking call
     * and read by the watchdog TimerTasks on their own threads to decide whether the call is still
     * hanging.
     */
    private int     result;
    /**
     * Holds 0 after success and a negative code after failure. MonitorConnectTask returns it to
     * the result callback, and the guarded commands return it when there is no session.
     */
    private int     errorCode;      //错误码
    /**
     * MonitorConnectTask resets it to 0 when it finishes; startMonitorConnect launches a new
     * attempt only while it is <= 0, so a second connect cannot start while one is running.
     */
    private int     connectState;   //连接状态， 1:正在连接， 2:设置状态

    /**
     * Each watchdog is a one-shot task on its own Timer. Only the most recently armed task of each
     * kind is kept here, so a cancel affects only that one.
     */
    private TimerTask avIndexTask;
    private TimerTask sidTask;
    private TimerTask sendTask;

    /**
     * While true, the receive task keeps polling. Commands set it to true through
     * startReciveThread and to false through stopReciveThread.
     */
    private boolean recivesState = false;
    /**
     * Keeps the receive loop alive in mode 1 while the audio format or the firmware string is
     * still missing (see getOtherInfo).
     */
    private boolean otherState=false;
    /**
     * Filled by the receive task with every packet that getMonitorRecive does not consume itself.
     * Commands clear it before sending, then scan it for the reply type.
     */
    private ArrayList<ReciveInfo> reciveInfos=new ArrayList<ReciveInfo>();

    /**
     * Cleared by stopListEvent; getMonitorListEvent checks it on every poll and after each parsed
     * event, so it can stop early with a partial list.
     */
    private boolean startListEvent=true;
    private Thread reciveThread;
    private MonitorConnectTask monitorConnectTask;      //获取连接的异步任务
    private MonitorReciveTask  monitorRecivetTask;      //接收状态的异步任务

    private MonitorCallBack monitorCallBack;            //回调接口
    private MonitorStateCallBack monitorStateCallBack;  //状态回调

    /**
     * Interned string literal used as a lock, so it is shared by all Monitor instances. Only one
     * thread at a time can decide on and run the P2P initialisation.
     */
    private static final String InitLock = "InitLock";          //初始化锁

    /**
     * Static and therefore shared by all monitors: the most recent startMonitorConnect call
     * replaces it, and MonitorConnectTask clears it after reporting once.
     */
    private static MonitorResultCallBack monitorResultCallBack; //结果的回调

    /**
     * A new monitor starts with no session (sid and avIndex at -100), errorCode at -100 and state
     * "C".
     */
    public Monitor()
    {
        super();
        initAll();
        errorCode = DEFAULT_ERRORCODE;
        state = "C";

        // Passed into P2PConnect's connect calls and invoked before each command. Each hook arms a
        // watchdog: sendGsid arms the 30 s sid watchdog for that gsid, sendMsid the 30 s avIndex
        // watchdog, sendChannel the 30 s send watchdog, and sendMoveChannel the 5 s send watchdog.
        monitorCallBack = new MonitorCallBack()
        {
            @Override
            public void sendGsid(int Gsid)
            {
                startSidTask(Gsid);
            }

            @Override
            public void sendMsid(int Msid)
            {
                startAvIndexTask();
            }

            @Override
            public void sendChannel(int channel)
            {
                startSendTask();
            }

            @Override
            public void sendMoveChannel(int channel)
            {
                startSendMoveTask();
            }
        };
    }

    public String getCuid()
    {
        return cuid;
    }

    public void setCuid(String cuid)
    {
        this.cuid = cuid;
    }

    public String getIp()
    {
        return ip;
    }

    public void setIp(String ip)
    {
        this.ip = ip;
    }

    public String getPort()
    {
        return port;
    }

    public void setPort(String port)
    {
        this.port = port;
    }

    public String getTraiff()
    {
        return tariff;
    }

    public void setTraiff(String traiff)
    {
        this.tariff = traiff;
    }

    public String getUid()
    {
        return uid;
    }

    public void setUid(String uid)
    {
        this.uid = uid;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getGetstate()
    {
        return getstate;
    }

    public void setGetstate(String getstate)
    {
        this.getstate = getstate;
    }

    public String getGetsd()
    {
        return getsd;
    }

    public void setGetsd(String getsd)
    {
        this.getsd = getsd;
    }

    public String getSetmove()
    {
        return setmove;
    }

    public void setSetmove(String setmove)
    {
        this.setmove = setmove;
    }

    public String getSetalarm()
    {
        return setalarm;
    }

    public void setSetalarm(String setalarm)
    {
        this.setalarm = setalarm;
    }

    public String getSetlight()
    {
        return setlight;
    }

    public void setSetlight(String setlight)
    {
        this.setlight = setlight;
    }

    public String getSetvideo()
    {
        return setvideo;
    }

    public void setSetvideo(String setvideo)
    {
        this.setvideo = setvideo;
    }

    public String getSetdraw()
    {
        return setdraw;
    }

    public void setSetdraw(String setdraw)
    {
        this.setdraw = setdraw;
    }

    public String getGetpic()
    {
        return getpic;
    }

    public void setGetpic(String getpic)
    {
        this.getpic = getpic;
    }

    public String getRestart()
    {
        return restart;
    }

    public void setRestart(String restart)
    {
        this.restart = restart;
    }

    public String getSetpwd()
    {
        return setpwd;
    }

    public void setSetpwd(String setpwd)
    {
        this.setpwd = setpwd;
    }

    public String getDevtype()
    {
        return devtype;
    }

    public void setDevtype(String devtype)
    {
        this.devtype = devtype;
    }

    public String getPlattype()
    {
        return plattype;
    }

    public void setPlattype(String plattype)
    {
        this.plattype = plattype;
    }

    public String getLogo()
    {
        return logo;
    }

    public void setLogo(String logo)
    {
        this.logo = logo;
    }

    public int getChannel()
    {
        return channel;
    }

    public void setChannel(int channel)
    {
        this.channel = channel;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    /**
     * @return the quality
     */
    public int getQuality() {
        return quality;
    }

    /**
     * @param quality the quality to set
     */
    public void setQuality(int quality) {
        this.quality = quality;
    }

    /**
     * @return the monitorVertor
     */
    public String getMonitorVertor() {
        return monitorVertor;
    }

    /**
     * @param monitorVertor the monitorVertor to set
     */
    public void setMonitorVertor(String monitorVertor) {
        this.monitorVertor = monitorVertor;
    }

    /**
     * @return the audioFormat
     */
    public int getAudioFormat() {
        return audioFormat;
    }

    /**
     * @param audioFormat the audioFormat to set
     */
    public void setAudioFormat(int audioFormat) {
        this.audioFormat = audioFormat;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public int getAvIndex() {
        return avIndex;
    }

    public void setAvIndex(int avIndex) {
        this.avIndex = avIndex;
    }

    public String getState()
    {
        return state;
    }

    public void setState(String state)
    {
        this.state = state;
    }

    public int getErrorCode()
    {
        return errorCode;
    }

    public void setErrorCode(int errorCode)
    {
        this.errorCode = errorCode;
    }

    public int getConnectState()
    {
        return connectState;
    }

    public void setConnectState(int connectState)
    {
        this.connectState = connectState;
    }

    public static MonitorResultCallBack getMonitorResultCallBack()
    {
        return monitorResultCallBack;
    }

    public static void setMonitorResultCallBack(MonitorResultCallBack monitorResultCallBack)
    {
        Monitor.monitorResultCallBack = monitorResultCallBack;
    }

    /**
     * Marks the session as gone by setting both ids to -100; errorCode is left as it is, so
     * callers set it themselves.
     */
    private void initAll()
    {
        sid=DEFAULT_SID;
        avIndex=-100;
    }

    /**
     * Asks the P2P layer whether sid is still valid. A negative answer is kept in errorCode and
     * clears the ids, so the next connectMonitor asks for a new sid.
     */
    public boolean CheckSidState()
    {
        boolean result = false;
        int ret = P2PConnect.checkDeviceSID(sid);
        LogMgr.showLog("CheckSidState------>"+ret);
        if (ret>=0)
        {
            result=true;
        }
        else
        {
            errorCode=ret;
            initAll();
        }

        return result;
    }

    /**
     * Blocking first connection step. It makes sure the P2P layer is initialised, requests a sid
     * for uid, and then updates sid, errorCode and state and reports steps 0 and 3 to the state
     * callback.
     */
    public void getMonitorSid()
    {
        connectState = 1;
        initAll();
        // Seeding result with -100 lets the sid watchdog, armed through sendGsid during
        // getDeviceSID3, see the call as unfinished; if result and sid are still negative after 30
        // s, it stops the connection attempt.
        result = DEFAULT_SID;
        state = "C";

        // Step 0 is reported only when a previous attempt left a negative errorCode, and errorCode
        // is then zeroed before this attempt.
        if (null!=monitorStateCallBack && errorCode < 0)
        {
            monitorStateCallBack.onCheck(0);
            errorCode=0;
        }

        synchronized (InitLock)
        {
            // Initialisation runs when it has never succeeded, or when needClose was set
            // (MonitorConnectTask sets it after error -12).
            if (!P2PConnect.hasInit || P2PConnect.needClose)
            {
                errorCode = MonitorManager.getInstance().initP2Pconnect();
                LogMgr.showLog("initP2Pconnect errorCode------>" + errorCode);
            }
        }

        // If initialisation failed, no sid request is made: result stays -100, so sid becomes -100
        // and errorCode becomes -100.
        if (P2PConnect.hasInit)
        {
            result = P2PConnect.getDeviceSID3(uid, monitorCallBack);
        }

        sid=result;

        // The call has returned, so the pending sid watchdog is no longer needed.
        cancelSidTask();

        if (result>=0)
        {
            errorCode = 0;
        }
        else
        {
            errorCode=result;
            initAll();
        }

        // Maps the outcome to the state letter before the final step-3 report.
        checkMonitorState();
        if (null!=monitorStateCallBack)
            monitorStateCallBack.onCheck(3);

        LogMgr.showLog("uid------>"+uid+", sid------>"+sid+", errorCode------>"+errorCode);
    }

    /**
     * Second connection step. It opens the AV channel on the current sid with username, password
     * and channel. On failure it closes the whole connection, so the next connect starts again
     * from the sid.
     */
    public void getMonitorAvIndex()
    {
        connectState = 2;
        errorCode = DEFAULT_ERRORCODE;
        // Seeds result with -100 for the avIndex watchdog that sendMsid arms during
        // getDeviceAvIndex3.
        result=DEFAULT_AVINDEX;

        result = P2PConnect.getDeviceAvIndex3(sid, username, password, channel, monitorCallBack);
        cancelAvIndexTask();
        if (result>=0)
        {
            avIndex=result;
        }
        else
        {
            closeConnect();
        }
        // errorCode takes the raw result even when it succeeds: an avIndex of 2 leaves errorCode
        // at 2, which MonitorConnectTask then passes to onSuccess.
        errorCode = result;
        LogMgr.showLog("uid------>"+uid+", avIndex------>"+avIndex+", errorCode------>"+errorCode);

    }

    /**
     * Turns the latest command result into errorCode: a non-negative result gives 0, and a
     * negative one is stored as is. Only the codes listed below also close the connection.
     */
    private void checkResult()
    {
        LogMgr.showLog("checkResult--1--->"+result);
        if (result<0)
        {
            // errors after which the connection is closed
            switch (result)
            {
                case -20016:
                case -20015:
                case -20010:
                case -20009:
                case -20000:
                case -42:
                case -23:
                case -22:
                case -19:
                case -14:
                    closeConnect();
                    break;
            }
            errorCode=result;

            LogMgr.showLog("checkResult---2-->"+result);
        }
        else
        {
            errorCode = 0;
        }

    }

    /**
     * Connection order: get a sid only if none is held, then check the password, then get an
     * avIndex only if none is held. An empty password closes the session and sets errorCode to
     * -20009 without asking for a channel.
     */
    private void connectMonitor()
    {
        if (sid<0)
        {
            getMonitorSid();
        }

        if (sid>=0)
        {
            if (TextUtils.isEmpty(password))
            {
                closeConnect();
                errorCode=-20009;
            }
            else if (avIndex>=0)
            {
                errorCode = 0;
            }
            else
            {
                getMonitorAvIndex();
            }
        }

    }

    /**
     * Arms a one-shot check 30000 ms later. If sid is still negative and result is still -100,
     * getDeviceSID3 has not returned, so the attempt for gsid is stopped and the ids are reset.
     */
    public void startSidTask(final int gsid)
    {
        LogMgr.showLog("gsid------->"+gsid);
        Timer sidTimer2 = new Timer();
        sidTask= new TimerTask()
        {
            @Override
            public void run()
            {
                LogMgr.showLog("sid_result------->"+result);
                if(sid<0 && result==DEFAULT_SID)
                {
                    P2PConnect.stopIOTCConnect2(gsid);
                    initAll();
                }
            }
        };
        sidTimer2.schedule(sidTask, 30*1000);
    }

    public void cancelSidTask()
    {
        LogMgr.showLog("sidTask2 stop");
        if(sidTask!=null)
        {
            sidTask.cancel();
        }
    }

    /**
     * Arms a one-shot check 30000 ms later. If a channel is configured, no avIndex has arrived and
     * result is still -100, the AV client is exited and avIndex is set to -3000.
     */
    public void startAvIndexTask()
    {
        LogMgr.showLog("avIndexTask start");
        Timer avIndexTimer = new Timer();
        avIndexTask= new TimerTask()
        {
            @Override
            public void run()
            {
                LogMgr.showLog("avIndex_result------->"+result);
                if(channel>=0 && avIndex<0 && result==DEFAULT_AVINDEX)
                {
                    P2PConnect.avClientExit(sid, channel);
                    avIndex=-3000;
                }
            }
        };
        avIndexTimer.schedule(avIndexTask, 30*1000);
    }

    public void cancelAvIndexTask()
    {
        LogMgr.showLog("avIndexTask stop");
        if(avIndexTask!=null)
        {
            avIndexTask.cancel();
        }
    }

    /**
     * Arms a one-shot check 30000 ms later. If result still holds -100, the pending command has
     * not returned, so exitAvSendIoCtrl is called for the avIndex the field holds at that moment.
     */
    public void startSendTask()
    {
        LogMgr.showLog("sendTask start");
        LogMgr.showLog("avIndex---------->" + avIndex);
        Timer sendTimer = new Timer();
        sendTask = new TimerTask()
        {
            @Override
            public void run()
            {
                LogMgr.showLog("send_result------->" + result);
                if (result == DEFAULT_AVINDEX)
                {
                    P2PConnect.exitAvSendIoCtrl(avIndex);
                }
            }
        };

        sendTimer.schedule(sendTask, 30 * 1000);
    }

    /**
     * Same check as startSendTask with a 5000 ms delay, used for pan/tilt moves. It writes the
     * same sendTask field, so cancelSendTask cancels whichever task was armed last.
     */
    public void startSendMoveTask()
    {
        LogMgr.showLog("sendTask start");
        LogMgr.showLog("avIndex---------->" + avIndex);
        Timer sendTimer = new Timer();
        sendTask = new TimerTask()
        {
            @Override
            public void run()
            {
                LogMgr.showLog("send_result------->" + result);
                if (result == DEFAULT_AVINDEX)
                {
                    P2PConnect.exitAvSendIoCtrl(avIndex);
                }
            }
        };
        sendTimer.schedule(sendTask, 5 * 1000);
    }

    /**
     * Called straight after each blocking command returns, so the watchdog fires only for calls
     * that hang past their delay.
     */
    public void cancelSendTask()
    {
        LogMgr.showLog("sendTask stop");
        if(sendTask!=null)
        {
            sendTask.cancel();
        }
    }

    /**
     * Copies the six persisted fields (uid, password, logo, audio format, firmware string,
     * quality) into a new DBMonitor row object.
     */
    public DBMonitor getDBMonitor()
    {
        return new DBMonitor(uid, password, logo, audioFormat, monitorVertor, quality);
    }

    /**
     * Inserts or updates the DBMonitor row for this uid. String.valueOf turns a null uid into the
     * text "null", so the query still runs.
     */
    public void saveDBMonitor(FinalDb db)
    {
        // quotes in the uid are escaped for the SQL literal
        String where = " uid = '" + String.valueOf(uid).replace("'", "''") + "'";
        List<DBMonitor> list;
        try
        {
            list = db.findAllByWhere(DBMonitor.class, where);
        }
        catch (Exception e)
        {
            LogMgr.showLog("error==>" + e.getMessage());
            db.save(new DBMonitor());
            list = db.findAllByWhere(DBMonitor.class, where);
        }

        // Any existing match updates every row that matches the where clause; otherwise one new
        // row is saved.
        if (list.size() > 0)
        {
            LogMgr.showLog("----------DB Update---------");
            db.update(getDBMonitor(), where);
        }
        else
        {
            LogMgr.showLog("----------DB SAVE---------");
            db.save(getDBMonitor());
        }
    }

    /**
     * Copies the stored settings back only when the uids match, ignoring case. uid must be
     * non-null, because equalsIgnoreCase is called on it.
     */
    public void refreshMonitor(DBMonitor dbMonitor)
    {
        if (uid.equalsIgnoreCase(dbMonitor.getUid()))
        {
            this.password = dbMonitor.getPassword();
            this.logo = dbMonitor.getLogo();
            this.audioFormat = dbMonitor.getAudioFormat();
            this.monitorVertor = dbMonitor.getMonitorVertor();
            this.quality = dbMonitor.getQuality();
        }
    }

    /**
     * Returns a pair. [0] is -1 with no session and 0 once the command is sent; [1] is the
     * command's return or, with no session, errorCode. For example, with no session and errorCode
     * -20009 it returns {-1, -20009}. No reply packet is awaited.
     */
    public int[] setMonitorQuality(int quality)
    {
        int[] Result = {-1 ,100};
        if (sid >= 0 && avIndex >= 0)
        {
            Result[0] = 0;
            // Stale packets are dropped so that a later scan cannot match a reply from an earlier
            // command.
            reciveInfos.clear();
            // The order matters: result is set to -100, the watchdog is armed, the blocking call
            // is made, and then the watchdog is cancelled. If result were not reset, the watchdog
            // could not tell that the call is pending.
            result = DEFAULT_AVINDEX;
            if (null != monitorCallBack)
                monitorCallBack.sendChannel(avIndex);
            result = P2PConnect.setDeviceQuality(quality, avIndex);
            cancelSendTask();
            checkResult();
            Result[1] = result;
        }
        else
        {
            Result[1] = errorCode;
        }

        return Result;
    }

    /**
     * Sends a quality query, then polls reciveInfos once a second for up to 10 s for a type-803
     * packet and returns its byte at offset 4. If no reply arrives it returns -100; with no
     * session it returns errorCode.
     */
    public int getMonitorQuality()
    {
        if (sid >= 0 && avIndex >= 0)
        {
            reciveInfos.clear();
            result = DEFAULT_AVINDEX;
            if (null != monitorCallBack)
            {
                monitorCallBack.sendChannel(avIndex);
            }

            result = P2PConnect.getDeviceQuality(avIndex);
            cancelSendTask();
            checkResult();
            if (result >= 0)
            {
                errorCode = 0;
                int count = 0;
                // Reset to -100 so that "no reply" can be told apart from a real quality value.
                result = DEFAULT_AVINDEX;
                // Mode 0: the receive task only loops while recivesState is true, and
                // stopReciveThread clears that flag after the wait.
                startReciveThread();
                while (count < 10)
                {
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    LogMgr.showLog("reciveInfos.size()------------>" + reciveInfos.size());
                    if (reciveInfos.size() > 0)
                    {
                        LogMgr.showLog("reciveInfos.size()------------>" + reciveInfos.size());
                        for (int i = 0; i < reciveInfos.size(); i++)
                        {
                            ReciveInfo reciveInfo = reciveInfos.get(i);
                            if (reciveInfo.getType() != null && reciveInfo.getType()[0] == 803)
                            {
                                result = reciveInfo.getBuffer()[4];
                                LogMgr.showLog("GET_AV_IOCtrl_QUALITY---->" + result);
                                // break leaves only the for loop; count=100 followed by count++
                                // ends the while loop too.
                                count = 100;
                                break;
                            }
                        }
                    }
                    count++;
                }
                stopReciveThread();
            }
            return result;
        }
        else
        {
            return errorCode;
        }
    }

    /**
     * Only sends the request and does not wait. The format itself arrives later as a type-811
     * packet, which getMonitorRecive writes into audioFormat. A failed send stores the error code
     * in audioFormat, and with no session the method returns -100.
     */
    public int getMonitorAudioFormat()
    {
        result = DEFAULT_AVINDEX;
        if (sid >= 0 && avIndex >= 0)
        {
            if (null != monitorCallBack)
                monitorCallBack.sendChannel(avIndex);
            result = P2PConnect.getDeviceAudioformat(avIndex);
            cancelSendTask();
            if (result < 0)
            {
                audioFormat = result;
            }
            checkResult();
            audioFormatCount++;
        }

        return result;
    }

    /**
     * Asks for the playback channel of a recorded event at time, then waits up to 10 s for a
     * type-795 reply. The channel is a little-endian int in bytes 4 to 7: bytes 05 00 00 00 give
     * 5. Returns -1 if no reply arrives, and the send error if the send failed.
     */
    public int getMonitorEventChannel(int command, long time)
    {
        int channel = -1;
        if (sid >= 0 && avIndex >= 0)
        {
            reciveInfos.clear();
            result = DEFAULT_AVINDEX;
            LogMgr.showLog("time--------->" + time);
            if (null != monitorCallBack)
            {
                monitorCallBack.sendChannel(avIndex);
            }
            result = P2PConnect.getDeviceEventChannel(avIndex, command, time);
            cancelSendTask();
            checkResult();
            if (result >= 0)
            {
                errorCode = 0;
                int count = 0;
                startReciveThread();
                while (count < 10)
                {
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    if ((null != reciveInfos) && (reciveInfos.size() > 0))
                    {
                        for (int i = 0; i < reciveInfos.size(); i++)
                        {
                            ReciveInfo reciveInfo = reciveInfos.get(i);
                            if (reciveInfo.getType() != null && reciveInfo.getType()[0] == 795)
                            {
                                byte[] b = new byte[4];
                                System.arraycopy(reciveInfo.getBuffer(), 4, b, 0, 4);
                                channel = ContextUtil.byteArrayToInt_Little(b);
                                LogMgr.showLog("channel----->" + channel);
                                count = 100;
                                break;
                            }
                        }
                    }

                    count++;
                }
                stopReciveThread();
            }
            // Only a successful send replaces result with the channel, so a failed send returns
            // its negative code.
            if (result >= 0)
                result = channel;
            return result;
        }
        else
        {
            return errorCode;
        }
    }

    /**
     * Opens a second AV channel on the same sid for playback of the given channel, logging in as
     * "admin" with the stored password. The new index is returned and is also written into
     * errorCode.
     */
    public int getMonitorEventAvIndex(int channel)
    {
        if (sid >= 0 && avIndex >= 0)
        {
            if (null != monitorCallBack)
            {
                monitorCallBack.sendChannel(avIndex);
            }
            int recordAvIndex = P2PConnect.getDeviceEventAvIndex(sid, "admin", password, channel);
            cancelSendTask();
            LogMgr.showLog("recordAvIndex------------->" + recordAvIndex);

            errorCode = recordAvIndex;

            // For these codes the ids are reset without calling closeConnect, so the next connect
            // requests a new sid.
            switch (recordAvIndex)
            {
            case -19:
            case -20010:
            case -20015:
            case -20016:
            case -42:
            case -22:
            case -23:
                initAll();
                break;
            }

            return recordAvIndex;
        }
        else
        {
            return errorCode;
        }
    }

    /**
     * Only clears a flag; a running getMonitorListEvent notices it within its next 2 s poll or
     * while parsing an event.
     */
    public void stopListEvent()
    {
        startListEvent = false;
    }

    /**
     * Fetches the event list that matches eventSet. EventResult starts as state -1 and result
     * -100; state becomes 0 once a session exists, and with no session it becomes errorCode.
     * Replies are type-793 packets read every 2 s until an end condition is met or stopListEvent
     * is called.
     */
    public EventResult getMonitorListEvent(EventSet eventSet)
    {
        startListEvent = true;
        listEvent = true;
        EventResult eventResult = new EventResult(-1, DEFAULT_AVINDEX, null);

        if (sid >= 0 && avIndex >= 0)
        {
            reciveInfos.clear();
            eventResult.setState(0);
            result = DEFAULT_AVINDEX;

            reciveInfos.clear();
            if (null != monitorCallBack)
            {
                monitorCallBack.sendChannel(avIndex);
            }
            result = P2PConnect.getDeviceListEvent(avIndex, eventSet);
            cancelSendTask();
            checkResult();
            if (result >= 0)
            {
                startReciveThread();
                ArrayList<EventInfo> eventInfos = new ArrayList<EventInfo>();

                boolean getEvent = true;
                errorCode = 0;
                int count = 0;
                // rPosition grows in step with t, so each 2 s poll looks only at packets that
                // arrived after the ones already examined.
                int rPosition = 0;
                // emptyCount counts polls after a non-final packet has been seen; it goes back to
                // 0 whenever a new event packet is parsed.
                int emptyCount = 0;
                // Starts at 1 so that, until a non-final packet arrives, each poll adds to count
                // and 15 empty polls (about 30 s) end the wait.
                int endflag = 1;
                while (getEvent && startListEvent)
                {
                    LogMgr.showLog("count------->" + count);
                    LogMgr.showLog("endflag------->" + endflag);
                    try
                    {
                        Thread.sleep(2000);
                    }
                    catch (InterruptedException e1)
                    {
                        e1.printStackTrace();
                    }

                    if ((null != reciveInfos) && (reciveInfos.size() > 0) && startListEvent)
                    {
                        LogMgr.showLog("reciveInfos.size()--------->" + reciveInfos.size());
                        for (int t = rPosition; t < reciveInfos.size(); t++)
                        {
                            if (reciveInfos.size() > rPosition)
                            {
                                rPosition++;
                            }
                            else
                            {
                                break;
                            }
                            LogMgr.showLog("rPosition--------->" + rPosition);
                            ReciveInfo reciveInfo = reciveInfos.get(t);
                            if (reciveInfo.getType() != null && reciveInfo.getType()[0] == 793)
                            {
                                emptyCount = 0;
                                byte[] buffer = reciveInfo.getBuffer();
                                byte[] b;

                                // Packet layout: bytes 4 to 7 hold the little-endian total, byte 9
                                // the end flag, byte 10 the number of records in this packet, and
                                // the 12-byte records begin at offset 12.
                                endflag = buffer[9];
                                LogMgr.showLog("endflag------------------>" + endflag);

                                b = new byte[1];
                                System.arraycopy(buffer, 10, b, 0, 1);

                                int number = ContextUtil.byteArrayToInt_Little(b);
                                LogMgr.showLog("number--->" + number);
                                // 事件总数（本包之前的包也算在内）
                                b = new byte[4];
                                System.arraycopy(buffer, 4, b, 0, 4);
                                int total = ContextUtil.byteArrayToInt_Little(b);
                                int position = 12;
                                for (int i = 0; i < number; i++)
                                {
                                    byte[] eventByte = new byte[12];
                                    System.arraycopy(buffer, position, eventByte, 0, 12);
                                    for (int j = 0; j<eventByte.length; j++)
                                    {
                                        LogMgr.showLog("eventByte["+j+"]"+eventByte[j]);
                                    }
                                    // Within each record, bytes 0 to 7 are the start time decoded
                                    // by STimeDay, byte 10 is the event and byte 11 is the status;
                                    // bytes 8 and 9 are not read.
                                    byte[] stimeDay = new byte[8];
                                    System.arraycopy(eventByte, 0, stimeDay, 0, stimeDay.length);
                                    for (int j = 0; j<stimeDay.length; j++)
                                    {
                                        LogMgr.showLog("stimeDay["+j+"]"+stimeDay[j]);
                                    }

                                    EventInfo eventInfo = new EventInfo();
                                    eventInfo.setUid(uid);
                                    eventInfo.setStimeDay(STimeDay.getSTimeDay(stimeDay));
                                    eventInfo.setEvent(eventByte[10]);
                                    eventInfo.setStatus(eventByte[11]);

                                    LogMgr.showLog("eventInfo_Event" + eventInfo.getEvent());
                                    LogMgr.showLog("eventInfo_Status" + eventInfo.getStatus());

                                    // Both branches put the event at the front, so the finished
                                    // list is in the reverse of arrival order.
                                    if (eventInfos.size() > 0)
                                    {
                                        eventInfos.add(0, eventInfo);
                                    }
                                    else
                                    {
                                        eventInfos.add(eventInfo);
                                    }
                                    position += 12;

                                    if (!startListEvent) {
                                        getEvent = false;
                                        eventResult.setInfos(eventInfos);
                                        break;
                                    }
                                }
                                // Stops on the end flag, on an empty packet, or once the collected
                                // count equals the reported total. For example, with total 5, a
                                // packet of 3 followed by a packet of 2 ends at size 5.
                                if (endflag == 1)
                                {
                                    LogMgr.showLog("endflag == 1");
                                    getEvent = false;
                                    eventResult.setInfos(eventInfos);
                                    break;
                                }
                                else if (number == 0)
                                {
                                    LogMgr.showLog("number == 0");
                                    getEvent = false;
                                    eventResult.setInfos(eventInfos);
                                    break;
                                }
                                else if (total == eventInfos.size())
                                {
                                    LogMgr.showLog("total == eventInfos.size()");
                                    getEvent = false;
                                    eventResult.setInfos(eventInfos);
                                    break;
                                }
                            }
                        }
                    }

                    // Only one of the two timeouts advances on each poll: 15 polls while waiting
                    // for a first non-final packet, or 10 polls with no new packet after one.
                    if (endflag == 1)
                    {
                        count++;
                    }
                    else
                    {
                        emptyCount++;
                    }

                    LogMgr.showLog("count---6---->" + count);
                    if ((count >= 15) || (emptyCount >= 10))
                    {
                        getEvent = false;
                        eventResult.setInfos(eventInfos);
                    }
                }
                stopReciveThread();
            }
            // Holds the return of the list request itself, not a count of events.
            eventResult.setResult(result);
        }
        else
        {
            eventResult.setState(errorCode);
        }

        listEvent = false;
        return eventResult;
    }

    /**
     * Sends the Wi-Fi settings at most twice, 3 s apart. Returns {last raw return, status}, where
     * status is 0 on success, -1 for the listed codes (no retry) and -100 if both tries fail
     * otherwise. For example, a first try of -20010 returns {-20010, -1}. With no session it
     * returns {-1, -100}.
     */
    public int[] setMonitorWifi(WifiSet wifiSet)
    {
        int[] Result = {-1 ,-100};
        if (sid >= 0 && avIndex >= 0)
        {
            reciveInfos.clear();
            int count = 0;
            while (count < 2)
            {
                result = DEFAULT_AVINDEX;
                if (null != monitorCallBack)
                    monitorCallBack.sendChannel(avIndex);
                result = P2PConnect.setDeviceWifi(avIndex, wifiSet);
                Result[0] = result;
                cancelSendTask();
                count++;
                if (result >= 0)
                {
                    Result[1] = 0;
                    break;
                }
                else if (
                    result == -20000 ||
                    result == -20009 ||
                    result == -20010 ||
                    result == -20015 ||
                    result == -20016
                    )
                {
                    Result[1] = -1;
                    break;
                }
                // The sleep also runs after the second failed try, before the loop condition ends
                // the loop.
                try
                {
                    Thread.sleep(3000);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                LogMgr.showLog("setwifi count--------------->" + count);
            }
            // Maps the last try's result into errorCode, and may close the connection.
            checkResult();

        }

        return Result;
    }

    /**
     * Requests the list of visible Wi-Fi networks, resending once if the send fails with a code
     * that is not listed. After a successful send it waits up to 15 s for a type-833 reply.
     * wifiResult's result is set to the send return, or to errorCode when there is no session.
     */
    public WifiResult getMonitorWifi()
    {
        WifiResult wifiResult = new WifiResult();

        if (sid >= 0 && avIndex >= 0)
        {
            reciveInfos.clear();
            int counts = 0;
            while (counts < 2)
            {
                result = DEFAULT_AVINDEX;
                if (null != monitorCallBack)
                    monitorCallBack.sendChannel(avIndex);
                result = P2PConnect.getP2PWifiList(avIndex);
                cancelSendTask();
                wifiResult.setResult(result);
                LogMgr.showLog("getwifi counts--------------->" + counts);
                counts++;
                if (result >= 0)
                {
                    errorCode = 0;
                    int count = 0;
                    startReciveThread();
                    while (count < 15)
                    {
                        try
                        {
                            Thread.sleep(1000);
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                        if ((null != reciveInfos) && (reciveInfos.size() > 0))
                        {
                            ArrayList<WifiInfo> wifiInfos = new ArrayList<WifiInfo>();
                            for (int t = 0; t < reciveInfos.size(); t++)
                            {
                                ReciveInfo reciveInfo = reciveInfos.get(t);
                                // Reply layout: bytes 0 to 3 hold the little-endian count,
                                // followed by 36-byte entries from offset 4. Each entry is a
                                // 32-byte SSID and then one byte each for mode, encryption type,
                                // signal and status. Two networks therefore take bytes 4 to 75.
                                if (reciveInfo.getType() != null && reciveInfo.getType()[0] == 833)
                                {
                                    byte[] b = new byte[4];
                                    System.arraycopy(reciveInfo.getBuffer(), 0, b, 0, 4);

                                    int number = ContextUtil.byteArrayToInt_Little(b);
                                    LogMgr.showLog("number--->" + number);
                                    // A count of 0 stores an empty list and leaves both counters
                                    // unchanged, so polling continues and the request may be sent
                                    // again.
                                    if (number == 0)
                                    {
                                        wifiResult.setInfos(wifiInfos);
                                        break;
                                    }
                                    int position = 4;
                                    for (int i = 0; i < number; i++)
                                    {
                                        byte[] wifiByte = new byte[36];
                                        System.arraycopy(reciveInfo.getBuffer(), position, wifiByte, 0, 36);

                                        byte[] ssid = new byte[32];
                                        System.arraycopy(wifiByte, 0, ssid, 0, ssid.length);

                                        WifiInfo wifiInfo = new WifiInfo();

                                        String ssidStr = ContextUtil.getStringByByte(ssid);
                                        LogMgr.showLog("ssid2--->" + ssidStr);
                                        wifiInfo.setSsid(ssidStr);

                                        LogMgr.showLog("check_ssid--->" + wifiInfo.getSsid());

                                        wifiInfo.setMode(wifiByte[32]);

                                        wifiInfo.setEnctype(wifiByte[33]);

                                        wifiInfo.setSignal(wifiByte[34]);

                                        wifiInfo.setStatus(wifiByte[35]);

                                        wifiInfos.add(wifiInfo);
                                        position += 36;
                                    }
                                    wifiResult.setResult(result);
                                    wifiResult.setInfos(wifiInfos);

                                    count = 100;
                                    // Both counters are pushed past their limits so that the inner
                                    // wait and the outer resend loop both end.
                                    counts = 100;
                                    break;
                                }
                            }
                        }
                        count++;
                    }
                    stopReciveThread();
                }
                else if (
                    result == -20000 ||
                    result == -20009 ||
                    result == -20010 ||
                    result == -20015 ||
                    result == -20016
                    )
                {
                    break;
                }
            }
            checkResult();
        }
        else
        {
            wifiResult.setResult(errorCode);
        }

        return wifiResult;
    }

    /**
     * Sets the recording type and waits up to 20 polls of 500 ms (about 10 s) for a type-785
     * reply, whose bytes 0 to 3 give a little-endian int. Returns {0, reply or -100} once sent, or
     * {-1, errorCode} with no session.
     */
    public int[] setMonitorRecordType(int recordType)
    {
        int[] Result = {-1, 100};
        if (sid >= 0 && avIndex >= 0)
        {
            Result[0] = 0;
            reciveInfos.clear();
            result = DEFAULT_AVINDEX;
            if (null != monitorCallBack)
                monitorCallBack.sendChannel(avIndex);
            result = P2PConnect.setDeviceRecordType(avIndex, recordType);
            cancelSendTask();
            checkResult();
            if (result >= 0)
            {
                errorCode = 0;
                int count = 0;
                result = DEFAULT_AVINDEX;
                startReciveThread();
                while (count < 20)
                {
                    try
                    {
                        Thread.sleep(500);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    LogMgr.showLog("reciveInfos.size()------------>" + reciveInfos.size());
                    if ((null != reciveInfos) && (reciveInfos.size() > 0))
                    {
                        for (int t = 0; t < reciveInfos.size(); t++)
                        {
                            ReciveInfo reciveInfo = reciveInfos.get(t);
                            if (reciveInfo.getType() != null && reciveInfo.getType()[0] == 785)
                            {
                                byte[] b = new byte[4];
                                System.arraycopy(reciveInfo.getBuffer(), 0, b, 0, 4);
                                result = ContextUtil.byteArrayToInt_Little(b);
                                LogMgr.showLog("SET_AV_IOCtrl_record---->" + result);
                                count = 100;
                                break;
                            }
                        }
                    }
                    count++;
                }
                recivesState = false;
                stopReciveThread();
            }
            Result[1] = result;
        }
        else
        {
            Result[1] = errorCode;
        }

        return Result;
    }

    /**
     * A quality request is sent first and its return is overwritten; only the record-type request
     * is checked. The reply is type 787 with a little-endian int in bytes 4 to 7, and -100 is
     * returned if it does not arrive within 10 s.
     */
    public int getMonitorRecordType()
    {
        if (sid >= 0 && avIndex >= 0)
        {
            reciveInfos.clear();
            result = DEFAULT_AVINDEX;
            if (null != monitorCallBack)
            {
                monitorCallBack.sendChannel(avIndex);
            }

            result = P2PConnect.getDeviceQuality(avIndex);
            cancelSendTask();

            result = DEFAULT_AVINDEX;
            if (null != monitorCallBack)
            {
                monitorCallBack.sendChannel(avIndex);
            }

            result = P2PConnect.getDeviceRecordType(avIndex);
            cancelSendTask();
            checkResult();
            if (result >= 0)
            {
                errorCode = 0;
                int count = 0;
                result = DEFAULT_AVINDEX;
                startReciveThread();
                while (count < 10)
                {
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    LogMgr.showLog("reciveInfos.size()------------>" + reciveInfos.size());
                    if ((null != reciveInfos) && (reciveInfos.size() > 0))
                    {
                        for (int t = 0; t < reciveInfos.size(); t++)
                        {
                            ReciveInfo reciveInfo = reciveInfos.get(t);
                            if (reciveInfo.getType() != null && reciveInfo.getType()[0] == 787)
                            {
                                byte[] b = new byte[4];
                                System.arraycopy(reciveInfo.getBuffer(), 4, b, 0, 4);
                                result = ContextUtil.byteArrayToInt_Little(b);
                                LogMgr.showLog("GET_AV_IOCtrl_RECORD---->" + result);
                                count = 100;
                                break;
                            }
                        }
                    }
                    count++;
                }
                stopReciveThread();
            }
            return result;
        }
        else
        {
            return errorCode;
        }
    }

    /**
     * Sets the alarm state and waits up to 10 s for a type-805 reply. The value returned is the
     * reply's first byte, sign-extended from byte to int.
     */
    public int setMonitorAlarmState(int alarmState)
    {
        if (sid >= 0 && avIndex >= 0)
        {
            reciveInfos.clear();
            result = DEFAULT_AVINDEX;
            if (null != monitorCallBack)
                monitorCallBack.sendChannel(avIndex);
            result = P2PConnect.setDeviceAlarmState(avIndex, alarmState);
            cancelSendTask();
            checkResult();

            if (result >= 0)
            {
                errorCode = 0;
                int count = 0;
                result = DEFAULT_AVINDEX;
                startReciveThread();
                while (count < 10)
                {
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    if ((null != reciveInfos) && (reciveInfos.size() > 0))
                    {
                        for (int t = 0; t < reciveInfos.size(); t++)
                        {
                            ReciveInfo reciveInfo = reciveInfos.get(t);
                            if (reciveInfo.getType() != null && reciveInfo.getType()[0] == 805)
                            {
                                result = reciveInfo.getBuffer()[0];
                                LogMgr.showLog("SET_AV_IOCtrl_ALARM---->" + result);
                                count = 100;
                                break;
                            }
                        }
                    }
                    count++;
                }
                stopReciveThread();
            }

            return result;
        }
        else
        {
            return errorCode;
        }
    }

    /**
     * Reads the alarm state from a type-807 reply (little-endian int at bytes 4 to 7). The wait
     * ends after the 11th one-second poll, when count goes past 10.
     */
    public int getMonitorAlarmState()
    {
        if (sid >= 0 && avIndex >= 0)
        {
            reciveInfos.clear();
            result = DEFAULT_AVINDEX;
            if (null != monitorCallBack)
                monitorCallBack.sendChannel(avIndex);
            result = P2PConnect.getDeviceAlarmState(avIndex);
            cancelSendTask();
            checkResult();

            if (result >= 0)
            {
                errorCode = 0;
                int count = 0;
                result = DEFAULT_AVINDEX;
                boolean getResult = true;
                int position = 0;
                startReciveThread();
                while (getResult)
                {
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    if ((null != reciveInfos) && (reciveInfos.size() > 0))
                    {
                        for (int t = position; t < reciveInfos.size(); t++)
                        {
                            ReciveInfo reciveInfo = reciveInfos.get(t);
                            if (reciveInfo.getType() != null && reciveInfo.getType()[0] == 807)
                            {
                                byte[] b = new byte[4];
                                System.arraycopy(reciveInfo.getBuffer(), 4, b, 0, 4);
                                result = ContextUtil.byteArrayToInt_Little(b);
                                LogMgr.showLog("GET_AV_IOCtrl_ALARM---->" + result);
                                getResult = false;
                                break;
                            }
                            // position is set to the last non-matching index, so the next poll
                            // starts its scan again from that packet rather than from index 0.
                            position = t;
                        }
                    }

                    count++;
                    if (count > 10)
                    {
                        getResult = false;
                    }
                }
                stopReciveThread();
            }
            return result;
        }
        else
        {
            return errorCode;
        }
    }

    /**
     * Sends the current and the new password. The local password changes only when a type-819
     * reply carries a non-negative little-endian int in bytes 0 to 3, so a rejected or lost reply
     * keeps the old password for the next login.
     */
    public int[] setMonitorPassword(String newPassword)
    {
        int[] Result = {-1, DEFAULT_AVINDEX};
        if (sid >= 0 && avIndex >= 0)
        {
            reciveInfos.clear();
            Result[0] = 0;
            result = DEFAULT_AVINDEX;
            if (null != monitorCallBack)
                monitorCallBack.sendChannel(avIndex);
            result = P2PConnect.setDevicePassword(avIndex, this.password, newPassword);
            cancelSendTask();
            checkResult();
            if (result >= 0)
            {
                errorCode = 0;
                int count = 0;
                result = DEFAULT_AVINDEX;
                startReciveThread();
                while (count < 10)
                {
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    if ((null != reciveInfos) && (reciveInfos.size() > 0))
                    {
                        for (int t = 0; t < reciveInfos.size(); t++)
                        {
                            ReciveInfo reciveInfo = reciveInfos.get(t);
                            if (reciveInfo.getType() != null && reciveInfo.getType()[0] == 819)
                            {
                                byte[] b = new byte[4];
                                System.arraycopy(reciveInfo.getBuffer(), 0, b, 0, 4);

                                result = ContextUtil.byteArrayToInt_Little(b);

                                if (result >= 0)
                                {
                                    password = newPassword;
                                }
                                LogMgr.showLog("revice SET_AV_IOCtrl_PASSWORD ret---->" + result);
                                count = 100;
                                break;
                            }
                        }
                    }
                    count++;
                }
                stopReciveThread();
            }
            Result[1] = result;
        }
        else
        {
            Result[1] = errorCode;
        }

        return Result;
    }

    /**
     * Closes both the AV channel and the session, clears both loop flags so a running receive task
     * ends after its current pass, drops the task reference and resets the ids; errorCode is not
     * changed.
     */
    public void closeConnect()
    {
        P2PConnect.closeConnecttion(avIndex, sid);
        recivesState = false;
        otherState=false;
        monitorRecivetTask = null;
        initAll();
    }

    public void closeChannel(int recordAvIndex)
    {
        P2PConnect.closeChannel(recordAvIndex);
    }

    /**
     * Works on a playback index from getMonitorEventAvIndex, not on avIndex. It does not call
     * checkResult, so errorCode is left unchanged.
     */
    public int startRecordVideo(int recordAvIndex)
    {
        monitorCallBack.sendChannel(recordAvIndex);
        result = DEFAULT_AVINDEX;
        result = P2PConnect.startVideo(recordAvIndex);
        cancelSendTask();
        return result;
    }

    public int stopRecordVideo(int recordAvIndex)
    {
        monitorCallBack.sendChannel(recordAvIndex);
        result = DEFAULT_AVINDEX;
        result = P2PConnect.stopVideo(recordAvIndex);
        cancelSendTask();
        return result;
    }

    /**
     * Sends the event-channel command on the playback index, with command and time passed through
     * unchanged.
     */
    public int stopRecordVideo2(int recordAvIndex, int command, long time)
    {
        monitorCallBack.sendChannel(recordAvIndex);
        result = DEFAULT_AVINDEX;
        result = P2PConnect.getDeviceEventChannel(recordAvIndex, command, time);
        cancelSendTask();
        return result;
    }

    /**
     * Runs on a new thread: waits time ms if positive, then sends the move command twice, 600 ms
     * apart. The watchdog is cancelled after the first send only. Message 0 goes to handler from
     * finally, and only when command is 0, so it is sent even after an exception.
     */
    public void setMonitorMove(final int command, final int speed, final long time, final Handler handler)
    {
        new Thread(){

            @Override
            public void run()
            {
                super.run();
                try
                {
                    if (time>0)
                    {
                        sleep(time);
                    }
                    LogMgr.showLog("command------>"+command);
                    result=DEFAULT_AVINDEX;
                    if (null!=monitorCallBack) monitorCallBack.sendChannel(avIndex);
                    result=P2PConnect.setDeviceMove(avIndex, command, speed);
                    cancelSendTask();
                    sleep(600);
                    result=P2PConnect.setDeviceMove(avIndex, command, speed);
                }
                catch (Exception e)
                {
                    LogMgr.showLog("command_error------->"+e.toString());
                }
                finally{
                    if (command==0)
                    {
                        handler.sendEmptyMessage(0);
                    }
                }
            }

        }.start();
    }

    /**
     * Runs on a new thread: sends the move under the 5 s move watchdog, then after 500 ms sends
     * command 0 with the same speed, but only if the first send succeeded. Handler message 0 is
     * sent in every case.
     */
    public void setMonitorMove(final int command, final int speed, final Handler handler)
    {
        new Thread(){

            @Override
            public void run()
            {
                super.run();

                    LogMgr.showLog("command------>"+command);
                    result=DEFAULT_AVINDEX;
                    if (null!=monitorCallBack) monitorCallBack.sendMoveChannel(avIndex);
                    result=P2PConnect.setDeviceMove(avIndex, command, speed);
                    cancelSendTask();
                    LogMgr.showLog("result_1------->"+result);
                    if (result>=0)
                    {
                        try
                        {
                            sleep(500);
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    if (result>=0)
                    {
                        result=DEFAULT_AVINDEX;
                        result=P2PConnect.setDeviceMove(avIndex, 0, speed);
                        LogMgr.showLog("result_2------->"+result);
                    }

                    handler.sendEmptyMessage(0);
            }

        }.start();
    }

    /**
     * Only sends the info request. Its type-817 reply is turned into monitorVertor by
     * getMonitorRecive. A failed send sets monitorVertor to "other", so getOtherInfo stops asking
     * for it. Returns -100 when there is no session.
     */
    public int getMonitorInfos()
    {
        result = DEFAULT_AVINDEX;
        if (sid>=0 && avIndex>=0)
        {
            if (null!=monitorCallBack) monitorCallBack.sendChannel(avIndex);
            result = P2PConnect.getDeviceInfo(avIndex);
            cancelSendTask();
            checkResult();
            if (result < 0)
            {
                monitorVertor="other";
            }
        }
        return result;
    }

    /**
     * Unlike most commands it does not check for a session first, so the stored avIndex is sent
     * even when it is negative.
     */
    public int startMonitorVideo()
    {
        monitorCallBack.sendChannel(avIndex);
        result = DEFAULT_AVINDEX;
        result = P2PConnect.startVideo(avIndex);
        cancelSendTask();
        checkResult();
        return result;
    }

    public int stopMonitorVideo()
    {
        monitorCallBack.sendChannel(avIndex);
        result = DEFAULT_AVINDEX;
        result = P2PConnect.stopVideo(avIndex);
        cancelSendTask();
        checkResult();
        return result;
    }

    /**
     * Clears the buffer without arming a watchdog, and passes the outcome through checkResult.
     */
    public void cleanBuf()
    {
        result = P2PConnect.cleanBuf(avIndex);
        checkResult();
    }

    public void cleanBuf(int channelAvIndex)
    {
        result = P2PConnect.cleanBuf(channelAvIndex);
        checkResult();
    }

    /**
     * Passes eventIndex, not avIndex, as the channel to P2PConnect.getControl, and returns the
     * result after checkResult has updated errorCode.
     */
    public int getControl2(int eventIndex)
    {
        result = -100;
        LogMgr.showLog("getControl1_result---------->" + result);
        monitorCallBack.sendChannel(avIndex);
        result = DEFAULT_AVINDEX;
        if (null != monitorCallBack)
            monitorCallBack.sendChannel(avIndex);
        result = P2PConnect.getControl(eventIndex, "GDTELECOM_PROJECT_01");
        cancelSendTask();

        LogMgr.showLog("getControl2_result---------->" + result);

        cancelSendTask();
        checkResult();

        return result;
    }

    /**
     * Same request on avIndex; the outcome is visible only through errorCode and result.
     */
    public void getControl()
    {
        result = -100;
        LogMgr.showLog("getControl1_result---------->"+result);
        if (null!=monitorCallBack) monitorCallBack.sendChannel(avIndex);
        result = P2PConnect.getControl(avIndex, "GDTELECOM_PROJECT_01");
        cancelSendTask();
        checkResult();
        LogMgr.showLog("getControl2_result---------->"+result);
        LogMgr.showLog("uid------->"+uid);
    }

    public void checkResult(int result)
    {
    }

    /**
     * The watchdog reads the avIndex field when it fires, while the start command itself goes to
     * channelAvIndex.
     */
    public int startChannelMonitorVideo(int channelAvIndex)
    {
        monitorCallBack.sendChannel(avIndex);
        result = DEFAULT_AVINDEX;
        result = P2PConnect.startVideo(channelAvIndex);
        cancelSendTask();
        checkResult();
        return result;
    }

    public int stopChannelMonitorVideo(int channelAvIndex)
    {
        monitorCallBack.sendChannel(avIndex);
        result = DEFAULT_AVINDEX;
        result = P2PConnect.stopVideo(channelAvIndex);
        cancelSendTask();
        checkResult();
        return result;
    }

    /**
     * Starts a connection attempt without a result callback. Nothing happens while connectState >
     * 0. On API 11 and later each launch runs on a newly created cached thread pool rather than on
     * AsyncTask's default serial executor.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void startMonitorConnect()
    {
        monitorResultCallBack = null;       //不回调
        if (connectState <= 0)
        {
            monitorConnectTask = new MonitorConnectTask();
            if (Build.VERSION.SDK_INT >= 11)
            {
                LogMgr.showLog("Build.VERSION.SDK_INT-------------->" + Build.VERSION.SDK_INT);
                monitorConnectTask.executeOnExecutor(Executors.newCachedThreadPool(), 0);
            }
            else
            {
                LogMgr.showLog("Build.VERSION.SDK_INT-------------->" + Build.VERSION.SDK_INT);
                monitorConnectTask.execute(0);
            }
        }
    }

    /**
     * Same as the no-argument form, but the result callback is kept in the static field, so it is
     * shared with any other Monitor's attempt.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void startMonitorConnect(MonitorResultCallBack resultCallBack)
    {
        monitorResultCallBack = resultCallBack;
        if (connectState <= 0)
        {
            monitorConnectTask = new MonitorConnectTask();
            if (Build.VERSION.SDK_INT >= 11)
            {
                LogMgr.showLog("Build.VERSION.SDK_INT-------------->" + Build.VERSION.SDK_INT);
                monitorConnectTask.executeOnExecutor(Executors.newCachedThreadPool(), 0);
            }
            else
            {
                LogMgr.showLog("Build.VERSION.SDK_INT-------------->" + Build.VERSION.SDK_INT);
                monitorConnectTask.execute(0);
            }
        }
    }

    /**
     * Here the parameter named monitorCallBack is a state callback; it is stored in
     * monitorStateCallBack and does not replace the internal watchdog callback.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void startMonitorConnect(MonitorStateCallBack monitorCallBack, MonitorResultCallBack resultCallBack)
    {
        monitorResultCallBack = resultCallBack;
        monitorStateCallBack = monitorCallBack;
        if (connectState <= 0)
        {
            monitorConnectTask = new MonitorConnectTask();
            if (Build.VERSION.SDK_INT >= 11)
            {
                LogMgr.showLog("Build.VERSION.SDK_INT-------------->" + Build.VERSION.SDK_INT);
                monitorConnectTask.executeOnExecutor(Executors.newCachedThreadPool(), 0);
            }
            else
            {
                LogMgr.showLog("Build.VERSION.SDK_INT-------------->" + Build.VERSION.SDK_INT);
                monitorConnectTask.execute(0);
            }
        }
    }

    /**
     * cancel(false) does not interrupt connectMonitor, which runs to the end. AsyncTask then calls
     * onCancelled instead of onPostExecute, so the result callback is not notified.
     */
    public void cancelMonitorConnect()
    {
        if (null != monitorConnectTask)
            monitorConnectTask.cancel(false);
    }

    /**
     * On a new thread, sends move command 10 with speed 0. Handler message 1 means success and 0
     * means failure; with no session no message is sent.
     */
    public void setMonitorPoint(final Handler handler)
    {
        new Thread(){

            @Override
            public void run()
            {
                super.run();
                boolean sidAvLog = (sid >= 0) & (avIndex >= 0) ? true : false;
                if (sidAvLog)
                {
                    monitorCallBack.sendChannel(avIndex);
                    result = DEFAULT_AVINDEX;
                    result=P2PConnect.setDeviceMove(avIndex, 10, 0);
                    cancelSendTask();
                    LogMgr.showLog("result----set--->"+result);
                    if (result >= 0)
                    {
                        handler.sendEmptyMessage(1);
                    }
                    else
                    {
                        handler.sendEmptyMessage(0);
                    }
                }
            }

        }.start();
    }

    /**
     * On a new thread, sends move command 12 with speed 0 and reports 3 on success, 2 on failure,
     * or nothing with no session.
     */
    public void gotoMonitorPoint(final Handler handler)
    {
        new Thread(){

            @Override
            public void run()
            {
                super.run();
                if (sid >= 0 && avIndex >= 0)
                {
                    monitorCallBack.sendChannel(avIndex);
                    result = DEFAULT_AVINDEX;
                    result=P2PConnect.setDeviceMove(avIndex, 12, 0);
                    cancelSendTask();
                    LogMgr.showLog("result---goto---->"+result);
                    if (result >= 0)
                    {
                        handler.sendEmptyMessage(3);
                    }
                    else
                    {
                        handler.sendEmptyMessage(2);
                    }
                }
            }

        }.start();
    }

    /**
     * The mode is cast to a byte, so values wrap outside -128 to 127: 256 is sent as 0. Returns
     * the send result, or errorCode with no session.
     */
    public int setDeviceMode(int mode)
    {
        if (sid >= 0 && avIndex>=0)
        {
            result = DEFAULT_AVINDEX;
            reciveInfos.clear();
            monitorCallBack.sendChannel(avIndex);
            result = P2PConnect.setDeviceVideoMode(avIndex, (byte) mode);
            cancelSendTask();
            checkResult();
            return result;
        }
        else
        {
            return errorCode;
        }
    }

    /**
     * Waits up to 5 polls of 2 s for a type-883 reply and returns its byte at offset 4, or -100 if
     * none arrives. count=5 followed by count++ gives 6, which ends the loop.
     */
    public int getDeviceMode()
    {
        if (sid >= 0 && avIndex >= 0)
        {
            result = DEFAULT_AVINDEX;
            reciveInfos.clear();
            monitorCallBack.sendChannel(avIndex);
            result = P2PConnect.getDeviceVideoMode(avIndex);
            cancelSendTask();
            checkResult();
            if (result >= 0)
            {
                errorCode = 0;
                int count = 0;
                result = DEFAULT_AVINDEX;
                startReciveThread();
                while (count < 5)
                {
                    try
                    {
                        Thread.sleep(2000);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    LogMgr.showLog("reciveInfos.size()------------>" + reciveInfos.size());
                    if ((null != reciveInfos) && (reciveInfos.size() > 0))
                    {
                        for (int t = 0; t < reciveInfos.size(); t++)
                        {
                            ReciveInfo reciveInfo = reciveInfos.get(t);
                            if (reciveInfo.getType() != null && reciveInfo.getType()[0] == 883)
                            {
                                result = reciveInfo.getBuffer()[4];
                                count = 5;
                                break;
                            }
                        }
                    }
                    count++;
                }
                stopReciveThread();
            }

            return result;
        }
        else
        {
            return errorCode;
        }
    }

    /**
     * Sets the flag first so that a task already running keeps looping; a new task, in mode 0, is
     * created only when none is held.
     */
    public void startReciveThread()
    {
        recivesState=true;
        if(monitorRecivetTask==null)
        {
            monitorRecivetTask=new MonitorReciveTask();
            if (Build.VERSION.SDK_INT>=11)
            {
                LogMgr.showLog("Build.VERSION.SDK_INT-------------->"+Build.VERSION.SDK_INT);
                monitorRecivetTask.executeOnExecutor(Executors.newCachedThreadPool(), 0);
            }
            else
            {
                LogMgr.showLog("Build.VERSION.SDK_INT-------------->"+Build.VERSION.SDK_INT);
                monitorRecivetTask.execute(0);
            }
        }
    }

    /**
     * Same as startReciveThread, but mode 1 makes every pass also call getOtherInfo, which can
     * keep the loop alive through otherState.
     */
    public void startReciveThread2()
    {
        recivesState=true;
        if(monitorRecivetTask==null)
        {
            monitorRecivetTask=new MonitorReciveTask();
            if (Build.VERSION.SDK_INT>=11)
            {
                LogMgr.showLog("Build.VERSION.SDK_INT-------------->"+Build.VERSION.SDK_INT);
                monitorRecivetTask.executeOnExecutor(Executors.newCachedThreadPool(), 1);
            }
            else
            {
                LogMgr.showLog("Build.VERSION.SDK_INT-------------->"+Build.VERSION.SDK_INT);
                monitorRecivetTask.execute(1);
            }
        }
    }

    /**
     * cancel(true) interrupts the task's sleep, but the loop still runs while otherState is true.
     * The reference is dropped here because a cancelled AsyncTask does not run onPostExecute.
     */
    public void stopReciveThread()
    {
        recivesState=false;
        if(monitorRecivetTask!=null)
        {
            monitorRecivetTask.cancel(true);
        }
        monitorRecivetTask=null;
    }

    /**
     * Uses -1000 and -3000 instead of initAll's -100. Both are negative, so every session check
     * treats them as "not connected".
     */
    public void initSidAvIndex()
    {
        sid = -1000;
        avIndex = -3000;
    }

    /**
     * "Y" means a sid is held, "N" means error -19 (the ids are also reset), and "T" covers every
     * other failure.
     */
    public void checkMonitorState()
    {
        if (sid >= 0)
        {
            state = "Y";
        }
        else if (errorCode == -19)
        {
            initSidAvIndex();
            state = "N";
        }
        else
        {
            state = "T";
        }

        LogMgr.showLog("monitor_state------->"+state);
    }

    /**
     * One pass of the background metadata fetch: it asks for what is still missing and sets
     * otherState to true until monitorVertor is non-null and audioFormat > 0.
     */
    private void getOtherInfo()
    {
        if (null != monitorVertor && audioFormat > 0)
        {
            otherState = false;
        }
        else
        {
            otherState = true;
            // At one pass every 100 ms, a format query is resent while audioFormat stays -10000,
            // up to 10 attempts. If audioFormat is still negative after that, it falls back to 1.
            if (audioFormat == -10000 && audioFormatCount < 10)
            {
                getMonitorAudioFormat();
            }
            else if (audioFormat < 0 && audioFormatCount >= 10)
            {
                audioFormat = 1;
                LogMgr.showLog("get audioFormat---->" + audioFormat);
            }
            if (monitorVertor == null)
            {
                getMonitorInfos();
            }
        }
    }

    /**
     * One receive poll on avIndex. Types 811 and 817 are consumed here, and every other successful
     * packet is queued for whichever command is waiting. The listed errors, or having no session,
     * clear both flags so the receive loop ends.
     */
    public void getMonitorRecive()
    {
        if (sid >= 0 && avIndex >= 0)
        {
            ReciveInfo reciveInfo = P2PConnect.getDeviceRecive(avIndex);
            if (reciveInfo.result >= 0)
            {
                if (811 == reciveInfo.getType()[0])
                {
                    byte[] b = new byte[4];
                    System.arraycopy(reciveInfo.getBuffer(), 4, b, 0, 4);
                    // The audio format is the little-endian int in bytes 4 to 7 of the 811 packet.
                    audioFormat = ContextUtil.byteArrayToInt_Little(b);
                    LogMgr.showLog("get audioFormat---->" + audioFormat);
                }
                else if (817 == reciveInfo.getType()[0])
                {
                    byte[] b = new byte[16];
                    // The firmware string is taken from bytes 16 to 31 of the 817 packet, and an
                    // empty string becomes "other" so it counts as known.
                    System.arraycopy(reciveInfo.getBuffer(), 16, b, 0, 16);
                    monitorVertor = ContextUtil.getStringByByte(b);
                    if (TextUtils.isEmpty(monitorVertor))
                    {
                        monitorVertor = "other";
                    }
                    LogMgr.showLog("uid------>" + uid + "monitorInfo---->" + monitorVertor);
                }
                else
                {
                    reciveInfos.add(reciveInfo);
                }
            }
            else if (reciveInfo.getResult() == -19 ||
                    reciveInfo.getResult() == -20010 ||
                    reciveInfo.getResult() == -20015 ||
                    reciveInfo.getResult() == -20016
                    )
            {
                initSidAvIndex();

                recivesState = false;
                otherState = false;
            }

        }
        else
        {
            recivesState = false;
            otherState = false;
        }
    }

    /**
     * 连接监控的异步任务
     */
    public class MonitorConnectTask extends AsyncTask<Integer, Integer, Integer> implements Serializable
    {
        /**
         * Runs on the UI thread before the background work starts: both callbacks get onStart, the
         * state callback first.
         */
        @Override
        protected void onPreExecute()
        {
            if (null != monitorStateCallBack)
                monitorStateCallBack.onStart();
            if (null != monitorResultCallBack)
                monitorResultCallBack.onStart();
        }

        @Override
        protected Integer doInBackground(Integer... params)
        {
            // The running-thread count in MonitorManager goes up and down around the blocking
            // connect.
            MonitorManager.getInstance().increaseRunningThreadCount();

            // Error -12 from the previous attempt sets needClose, so that getMonitorSid runs the
            // P2P initialisation again.
            if (errorCode == -12)
                P2PConnect.needClose = true;

            connectMonitor();

            // Reset whether or not the connect succeeded, so the next startMonitorConnect is
            // allowed to launch.
            connectState = 0;
            LogMgr.showLog("connectState-------->"+connectState);

            MonitorManager.getInstance().reduceRunningThreadCount();

            return errorCode;
        }

        @Override
        protected void onPostExecute(Integer result)
        {
            // On the UI thread, a negative errorCode goes to onFailure and anything else to
            // onSuccess. The static callback is then cleared so it fires only once.
            if (null != monitorResultCallBack)
            {
                if (result < 0)
                    monitorResultCallBack.onFailure(result);
                else
                    monitorResultCallBack.onSuccess(result);

                Monitor.monitorResultCallBack = null;
            }
        }
    }

    /**
     * Background polling loop: it calls getMonitorRecive about every 100 ms and, in mode 1,
     * getOtherInfo first. The do-while makes at least one poll. The loop ends when both flags are
     * false or exitThread is set.
     */
    public class MonitorReciveTask extends AsyncTask<Integer, Integer, Integer>
    {

        @Override
        protected Integer doInBackground(Integer... params)
        {
            LogMgr.showLog("uid----->>>>"+uid);
            LogMgr.showLog(",recivesState----->" + recivesState + ", otherState------------>" + otherState);
            MonitorManager.getInstance().increaseRunningThreadCount();

            do
            {
                if (params[0] == 1)
                {
                    getOtherInfo();
                }
                getMonitorRecive();
                try
                {
                    Thread.sleep(100);
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
            while ((otherState || recivesState) && !Monitor.exitThread);
            LogMgr.showLog("uid----->>>"+uid+", reciveThread has over");

            MonitorManager.getInstance().reduceRunningThreadCount();

            return 0;
        }

        @Override
        protected void onPostExecute(Integer result)
        {
            super.onPostExecute(result);
            // Clearing the field lets the next startReciveThread create a fresh task.
            monitorRecivetTask = null;
        }
    }

    /**
     * onStart is called before the attempt runs; then onPostExecute calls onFailure for a negative
     * errorCode or onSuccess otherwise, unless the task was cancelled.
     */
    public interface MonitorResultCallBack
    {
        void onStart();
        void onFailure(int errorCode);
        void onSuccess(int result);
    }

    /**
     * onStart is called when an attempt launches. getMonitorSid reports step 0, only after an
     * earlier failure, and step 3 when the sid request ends.
     */
    public interface MonitorStateCallBack
    {
        void onStart();
        void onCheck(int step);
    }

    /**
     * Hooks called before blocking P2P calls; the instance built in the constructor uses each one
     * to arm the matching watchdog timer.
     */
    public interface MonitorCallBack
    {
        void sendGsid(int Gsid);
        void sendMsid(int Msid);
        void sendChannel(int channel);
        void sendMoveChannel(int channel);
    }
}
