/*
 * Sets up and tears down the pjsua2 endpoint, which the package reaches through the static ep
 * field. init runs first: it creates the library, applies log, user agent and media settings,
 * initialises it, sets codec priorities, opens UDP and TLS transports and starts it. addAcc,
 * handleNetworkChange and WsipCall's media code all rely on that endpoint. deinit destroys it and
 * clears ep.
 */
package main.wsip.models;

import android.util.Log;

import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.Endpoint;
import org.pjsip.pjsua2.EpConfig;
import org.pjsip.pjsua2.IpChangeParam;
import org.pjsip.pjsua2.LogConfig;
import org.pjsip.pjsua2.LogWriter;
import org.pjsip.pjsua2.MediaConfig;
import org.pjsip.pjsua2.TransportConfig;
import org.pjsip.pjsua2.UaConfig;
import org.pjsip.pjsua2.pj_log_decoration;
import org.pjsip.pjsua2.pj_qos_type;
import org.pjsip.pjsua2.pjsip_transport_type_e;

public class WsipApp {
    public static Endpoint ep = null;

    static {
        // The native library loads when the class is initialised, before any pjsua2 object here is
        // built.
        System.loadLibrary("pjsua2");
        System.out.println("Library loaded");
    }

    private EpConfig epConfig = new EpConfig();
    private TransportConfig sipTpConfig = new TransportConfig();
    private LogWriter logWriter;
    
    /**
     * level sets both the log and console level, and port is used only for TLS. A failure in
     * libCreate or libInit returns at once, leaving ep set but unstarted; transport and start
     * failures are printed or ignored, and setup goes on.
     */
    public void init(long level, int port, LogWriter lw) {
        epConfig = new EpConfig();
        ep = new Endpoint();

        try {
            ep.libCreate();
        } catch (Exception e) {
            return;
        }

        // Override log level setting
        epConfig.getLogConfig().setLevel(level);
        epConfig.getLogConfig().setConsoleLevel(level);

        LogConfig log_cfg = epConfig.getLogConfig();
        
        logWriter = lw;
        log_cfg.setWriter(logWriter);
        // Clears the carriage-return and newline decoration bits, so entries reach the writer
        // without a line ending.
        log_cfg.setDecor(log_cfg.getDecor() &
                         ~(pj_log_decoration.PJ_LOG_HAS_CR.swigValue() |
                           pj_log_decoration.PJ_LOG_HAS_NEWLINE.swigValue()));

        // Set ua config
        UaConfig uaCfg = epConfig.getUaConfig();
        uaCfg.setUserAgent("Pjsua2 Android " + ep.libVersion().getFull());

        // Set media config
        MediaConfig med_cfg = epConfig.getMedConfig();
        // 30 selects the 30 ms iLBC frame mode.
        med_cfg.setIlbcMode(30);
        epConfig.setMedConfig(med_cfg);

        // Init endpoint
        try {
            ep.libInit(epConfig);
        } catch (Exception e) {
            return;
        }

        configCodecs();
        
        // always create UDP
        try {
            // The port and QoS are set only below, so the UDP transport keeps this config's
            // default settings.
            ep.transportCreate(pjsip_transport_type_e.PJSIP_TRANSPORT_UDP,
                               sipTpConfig);
        } catch(Exception e) {
            System.out.println(e);
        }
        
        // Try to create tls
        try {
            sipTpConfig.setPort(port);
            sipTpConfig.setQosType(pj_qos_type.PJ_QOS_TYPE_VOICE);
            sipTpConfig.getTlsConfig().setQosType(pj_qos_type.PJ_QOS_TYPE_VOICE);
            ep.transportCreate(pjsip_transport_type_e.PJSIP_TRANSPORT_TLS,
                               sipTpConfig);
        } catch(Exception e) {
            System.out.println(e);
        }        

        // Start library
        try {
            ep.libStart();
        } catch (Exception e) {}
        
    }

    private void configCodecs() {
        // Prefer opus, iLBC and PCMA; priority 0 disables the others
        setCodecPriority("opus/48000", (short)130);
        setCodecPriority("iLBC/8000", (short)130);
        setCodecPriority("PCMA/8000", (short)130);

        setCodecPriority("speex/16000", (short)0);
        setCodecPriority("speex/8000", (short)0);
        setCodecPriority("speex/32000", (short)0);

        setCodecPriority("GSM/8000", (short)0);
        setCodecPriority("PCMU/8000", (short)0);
        setCodecPriority("G722/16000", (short)0);

        setCodecPriority("G7221/16000", (short)0);
        setCodecPriority("G7221/16000", (short)0);
        setCodecPriority("G7221/32000", (short)0);
        setCodecPriority("G7221/32000", (short)0);
        setCodecPriority("G7221/32000", (short)0);
        
        setCodecPriority("G729/8000", (short)0);
    }

    private void setCodecPriority(String id, short prio) {
        try {
            ep.codecSetPriority(id, prio);
        } catch(Exception e) {
            // A rejected codec id is logged and skipped, so the remaining priorities are still
            // applied.
            Log.e("WsipApp", id+" fail");
        }
    }

    public WsipAccount addAcc(AccountConfig accCfg, WsipAccountCallback cbk) {        
        WsipAccount acc = new WsipAccount(accCfg);
        // The callback is set before create, so a registration result that arrives later already
        // finds it.
        acc.cbk = cbk;

        try {
            acc.create(accCfg);
        } catch(Exception e) {
            return null;
        }
        
        return acc;
    }

    public void handleNetworkChange(){
      try {
        System.out.println("Network change detected");
        IpChangeParam param = new IpChangeParam();
        // Passes default IpChangeParam values; any error is printed, not thrown.
        ep.handleIpChange(param);
      } catch (Exception e) {
        System.out.println(e);
      }
    }

    public void deinit() {
        try {
            System.gc();
            ep.libDestroy();
        } catch(Exception e) { }
        
        // If init never ran, ep is null: the NullPointerException from libDestroy is swallowed
        // above, and this check skips delete. Clearing ep lets a later init build a new endpoint.
        if (ep != null)
            ep.delete();
        ep = null;
    }
}
