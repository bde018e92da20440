/*
 * Resolves the base URL for five backends: host, pay, platform, user center and voice. Callers
 * reach them through one shared instance. Each getter creates its resolver on first use and then
 * reuses it. Every resolver reads the SDK config again on each getHost call, so a change to env or
 * ServerHost affects the next request. getCommonParams adds the shared identity fields to a
 * caller's map in place.
 */
package com.lanbero.gamesdk.common.request;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.config.AppSDKConfig;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.utils.SignCheck;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.Map;

/**
 * Singleton that holds one server per backend. Each server resolves its host from the SDK env
 * setting (or its ServerHost, when set) every time it is asked.
 */
public class RequestServerManager {
  /**
   * Each backend has prod, test and dev hosts. The getHost methods below choose among them by the
   * env value.
   */
  public static final String HOST_PROD="https://comb-platform.gamesdk.example";
  public static final String HOST_TEST="https://comb-platform-test.gamesdk.example";
  public static final String HOST_DEV="https://comb-platform-dev.gamesdk.example";
  public static final String HOST_PAY_PROD="https://pay-app-server.gamesdk.example";
  public static final String HOST_PAY_TEST="https://pay-app-server-test.gamesdk.example";
  public static final String HOST_PAY_DEV="https://pay-app-server-dev.gamesdk.example";
  public static final String HOST_UC_DEV="https://ucenter-app-server-dev.gamesdk.example";
  public static final String HOST_UC_TEST="https://ucenter-app-server-test.gamesdk.example";
  public static final String HOST_UC_PROD="https://ucenter-app-server.gamesdk.example";
  public static final String HOST_PLATFORM_PROD="https://platform.gamesdk.example";
  public static final String HOST_PLATFORM_TEST="https://platform-test.gamesdk.example";
  public static final String HOST_PLATFORM_DEV="https://platform-dev.gamesdk.example";
  public static final String HOST_VOICE_PROD = "https://speech-recognize-server.gamesdk.example";
  public static final String HOST_VOICE_TEST = "https://speech-recognize-server-test.gamesdk.example";
  public static final String HOST_VOICE_DEV = "https://speech-recognize-server-dev.gamesdk.example";

  private static RequestServerManager requestServerManager = null;
  private static final Object objectLock = new Object();

  private HostServer hostServer = null;
  private UserCenterServer userCenterServer = null;
  private PlatformServer platformServer = null;

  private PayServer payServer = null;
  private VoiceServer voiceServer = null;

  private RequestServerManager() {

  }

  /**
   * Double-checked locking means the lock is taken only while the instance is still null. The
   * second check stops two threads that both saw null from each creating an instance.
   */
  public static RequestServerManager getInstance() {
    if (RequestServerManager.requestServerManager == null) {
      synchronized (RequestServerManager.objectLock) {
        if (RequestServerManager.requestServerManager == null) {
          RequestServerManager.requestServerManager = new RequestServerManager();
        }
      }
    }

    return RequestServerManager.requestServerManager;
  }

  /**
   * The resolver getters take no lock. They create the object on first call and return the same
   * one afterwards.
   */
  public HostServer getHostServer() {
    if (this.hostServer == null) {
      this.hostServer = new HostServer();
    }

    return this.hostServer;
  }

  public PayServer getPayServer() {
    if (this.payServer == null) {
      this.payServer = new PayServer();
    }

    return this.payServer;
  }

  public PlatformServer getPlatformServer() {
    if (this.platformServer == null) {
      this.platformServer = new PlatformServer();
    }

    return this.platformServer;
  }

  public UserCenterServer getUserCenterServer() {
    if (this.userCenterServer == null) {
      this.userCenterServer = new UserCenterServer();
    }

    return this.userCenterServer;
  }
  public VoiceServer getVoiceServer() {
    if (this.voiceServer == null) {
      this.voiceServer = new VoiceServer();
    }
    return this.voiceServer;
  }
  /**
   * Unlike HostServer, PayServer and PlatformServer, this class and VoiceServer are non-static
   * inner classes. Each instance therefore holds a reference to the manager that created it.
   */
  public class UserCenterServer implements IRequestServer {
    @Override
    public String getHost() {
      AppSDKConfig appSDKConfig = AppSDK.getInstance().getAppSDKConfig();
      // A non-null ServerHost is returned as is, and the other four resolvers do the same. Setting
      // it points all five backends at one host.
      if (appSDKConfig.ServerHost != null) return appSDKConfig.ServerHost;

      // env 1 selects test and env 0 selects prod. Any other value falls through to dev, so env 2
      // or -1 gives HOST_UC_DEV.
      if (appSDKConfig.env == 1) {
        return HOST_UC_TEST;
      } else if (appSDKConfig.env == 0) {
        return HOST_UC_PROD;
      } else {
        return HOST_UC_DEV;
      }
    }
  }
  public class VoiceServer implements IRequestServer {
    @Override
    public String getHost() {
      AppSDKConfig appSDKConfig = AppSDK.getInstance().getAppSDKConfig();
      if (appSDKConfig.ServerHost != null) return appSDKConfig.ServerHost;
      if (appSDKConfig.env == 1) {
        return HOST_VOICE_TEST;
      } else if (appSDKConfig.env == 0) {
        return HOST_VOICE_PROD;
      } else {
        return HOST_VOICE_DEV;
      }
    }
  }

  public static class HostServer implements IRequestServer {
    @Override
    public String getHost() {
      AppSDKConfig appSDKConfig = AppSDK.getInstance().getAppSDKConfig();
      if (appSDKConfig.ServerHost != null) return appSDKConfig.ServerHost;

      if (appSDKConfig.env == 1) {
        return HOST_TEST;
      } else if (appSDKConfig.env == 0) {
        return HOST_PROD;
      } else {
        return HOST_DEV;
      }
    }
  }

  public static class PayServer implements IRequestServer {
    @Override
    public String getHost() {
      AppSDKConfig appSDKConfig = AppSDK.getInstance().getAppSDKConfig();
      if (appSDKConfig.ServerHost != null) return appSDKConfig.ServerHost;

      if (appSDKConfig.env == 1) {
        return HOST_PAY_TEST;
      } else if (appSDKConfig.env == 0) {
        return HOST_PAY_PROD;
      } else {
        return HOST_PAY_DEV;
      }
    }
  }

  public static class PlatformServer implements IRequestServer {
    @Override
    public String getHost() {
      AppSDKConfig appSDKConfig = AppSDK.getInstance().getAppSDKConfig();
      if (appSDKConfig.ServerHost != null) return appSDKConfig.ServerHost;

      if (appSDKConfig.env == 1) {
        return HOST_PLATFORM_TEST;
      } else if (appSDKConfig.env == 0) {
        return HOST_PLATFORM_PROD;
      } else {
        return HOST_PLATFORM_DEV;
      }
    }
  }

  /**
   * Modifies the given map and returns that same map. A null map is returned unchanged as null.
   * Existing entries with the same keys are overwritten.
   */
  private static Map<String,Object> getCommonParams(Map<String,Object> map) {
    if (map != null) {
      map.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
      // channel is added only when configured. oaId is added only when isSupportOAID is set.
      if (AppSDK.getInstance().getAppSDKConfig().Channel != null) {
        map.put("channel", AppSDK.getInstance().getAppSDKConfig().Channel);
      }
      map.put("gameTp", AppSDK.getInstance().getAppSDKConfig().GameTp);
      // String.valueOf turns a null Android ID into the text "null" rather than leaving the key
      // out.
      map.put("androidId",String.valueOf(Utils.getAndroidID()));
      map.put("sysInfo","{\"system\":\"Android\"}");
      SignCheck sk=new SignCheck();
      map.put("signPrint",sk.getCertificateSHA1Fingerprint());
      if(AppSDK.getInstance().getAppSDKConfig().isSupportOAID){
        map.put("oaId", AppSDK.getInstance().getAppSDKConfig().OAID);
      }
    }
    return map;
  }
}
