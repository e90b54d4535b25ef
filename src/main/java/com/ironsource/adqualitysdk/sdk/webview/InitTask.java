/*
 * Runs SDK initialization as a Task3: execute applies the supplied ISAdQualityConfig to the shared
 * ConfigManager, then builds and registers the collaborators in dependency order. Lifecycle and
 * touch tracking come first, then the key-value cache and SDK config loading, then the event
 * manager, event dispatcher, analytics and ad tracking, and finally the session, receiver,
 * tracking and updates. Each component is stored through ConfigManager's static setters and read
 * back through its getters, so later steps depend on earlier ones having stored theirs. Loading
 * problems reach ConfigManager.notifyInitFailed through callbacks, and any Throwable raised inside
 * execute ends the sequence and is reported the same way.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.ImageFormat;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.ironsource.adqualitysdk.sdk.ISAdQualityAdListener;
import com.ironsource.adqualitysdk.sdk.ISAdQualityAdType;
import com.ironsource.adqualitysdk.sdk.ISAdQualityConfig;
import com.ironsource.adqualitysdk.sdk.ISAdQualityInitError;
import com.ironsource.adqualitysdk.sdk.ISAdQualityInitListener;

import org.json.JSONObject;

/**
 * Initializes the SDK components for the given config.
 */
public final class InitTask extends Task3 {

    /**
     * Shared state holder: every step of execute stores into it or reads from it through
     * ConfigManager's static accessors, and the anonymous callbacks below capture it.
     */
    public final ConfigManager configManager;

    /**
     * Inputs for execute. application must be non-null because its context is read at the start,
     * while activity may be null, in which case application-level touch registration and the
     * application context are used instead.
     */
    public ISAdQualityConfig config;
    public String appKey;
    public Application application;
    public Activity activity;

    public InitTask(ConfigManager configManager, ISAdQualityConfig config, String appKey, Application application, Activity activity) {
        this.configManager = configManager;
        this.config = config;
        this.appKey = appKey;
        this.application = application;
        this.activity = activity;
    }

    /**
     * Fixed key passed to StringCipher.transform and mixed into every character from index 4 on by
     * decodeConfig.
     */
    public static long SEED = -6141021314118821752L;

    /**
     * Decodes str under StringCipher.lock because StringCipher.index and position are shared
     * static fields. transform is applied with SEED and bits, and then each char from index 4 on
     * is XORed with one of the first four chars (index % 4) and with (index - 4) * SEED cut to 16
     * bits; for example, index 6 uses charArray[2] and position 2. The first four chars serve only
     * as that key and are dropped from the result, so the transformed array needs at least four
     * chars.
     */
    public static String decodeConfig(String str, int bits) {
        char[] charArray = str != null ? str.toCharArray() : null;
        synchronized (StringCipher.lock) {
            charArray = StringCipher.transform(SEED, charArray, bits);
            StringCipher.index = 4;
            while (StringCipher.index < charArray.length) {
                StringCipher.position = StringCipher.index - 4;
                charArray[StringCipher.index] = (char) (charArray[StringCipher.index] ^ charArray[StringCipher.index % 4] ^ StringCipher.position * SEED);
                StringCipher.index++;
            }
        }
        return new String(charArray, 4, charArray.length - 4);
    }

    @Override
    public final void execute() {
        // Any Throwable from the steps below skips the rest of the sequence and is handled by the
        // catch at the end; callbacks that run later are outside this try.
        try {
            String userId = config.getUserId();

            // The log level is applied before any of the log calls below.
            ConfigManager.setLogLevel(configManager, config.getLogLevel());
            Logger3.logDebug(decodeConfig("", TextUtils.lastIndexOf("", '0') + 1).intern(), decodeConfig("", ImageFormat.getBitsPerPixel(0) + 1).intern() + appKey);

            LifecycleTracker.getInstance(application.getApplicationContext()).start();

            // setting the test mode
            ConfigManager.setTestMode(configManager, config.isTestMode());
            // The extra info message is logged only in test mode, while the flag itself is stored
            // unconditionally just above.
            if (config.isTestMode()) {
                Logger3.logInfo(decodeConfig("", View.combineMeasuredStates(0, 0)).intern(), decodeConfig("", TextUtils.getTrimmedLength("")).intern());
            }

            // Optional class lookup; a failure is ignored.
            try {
                Class.forName(decodeConfig("", AndroidCharacter.getMirror('0') - 48).intern());
            } catch (Throwable t) { /* do nothing */ }

            // register touch tracker
            if (activity != null) {
                // With an activity, touch checking is tied to that activity; otherwise it is
                // registered on the whole application.
                TouchChecker.registerActivity(activity);
            } else {
                TouchChecker.register(application);
            }

            // These four settings are copied from the config onto the SDK config held by
            // configManager before the cache, tracker and config loading are set up.
            ConfigManager.getSdkConfig(configManager).setAppKey(appKey);
            ConfigManager.getSdkConfig(configManager).setInitializationSource(config.getInitializationSource());
            ConfigManager.getSdkConfig(configManager).setCoppa(config.getCoppa());
            ConfigManager.getSdkConfig(configManager).setDeviceIdType(config.getDeviceIdType());
            Context applicationContext = application.getApplicationContext();
            // The application context is stored here and later read back through getAppContext,
            // for example by the event listener below.
            ConfigManager.setAppContext(configManager, applicationContext);
            ConfigManager.setTracker(configManager, new Tracker(applicationContext));

            // The key-value cache is created here, and the user id fallback, event listener,
            // completion callback, event dispatcher and ad tracker below all read it back from
            // configManager, so it has to exist first.
            ConfigManager.setKeyValueCache(configManager, new KeyValueCache(applicationContext, ConfigManager.getConfig(configManager).getAppInfo(), new String(new char[]{})));

            // Load the SDK config; timeouts and missing network are reported as init failures.
            SdkConfig.getInstance().init(applicationContext, ConfigManager.getAppInfo(configManager), ConfigManager.getConfig(configManager), new SdkConfig.Callback() {
                @Override
                public final void onTimeout() {
                    // The parity of sPos + 31 picks which message is decoded; for example, sPos =
                    // 1 gives 32, which is even, so the first branch runs.
                    int counter = sPos + 31;
                    mPos = counter % 128;
                    String message;
                    if (counter % 2 == 0) {
                        message = decodeString(new int[]{}, TextUtils.indexOf("", '0') + 36);
                    } else {
                        message = decodeString(new int[]{}, 56 / TextUtils.indexOf("", '^'));
                    }
                    // A config load timeout is reported as CONFIG_LOAD_TIMEOUT through the same
                    // ConfigManager path as the other init failures.
                    ConfigManager.notifyInitFailed(configManager, ISAdQualityInitError.CONFIG_LOAD_TIMEOUT, message.intern());
                    mPos = (sPos + 25) % 128;
                }

                @Override
                public final void onNoNetwork() {
                    // Missing network is reported as NO_NETWORK_CONNECTION, and the counters are
                    // only advanced around that call.
                    sPos = (mPos + 49) % 128;
                    ConfigManager.notifyInitFailed(configManager, ISAdQualityInitError.NO_NETWORK_CONNECTION, decodeString(new int[]{}, 21 - (KeyEvent.getMaxKeyCode() >> 16)).intern());
                    mPos = (sPos + 13) % 128;
                }
                // Counters shared by both callbacks; each update is taken modulo 128, which keeps
                // them in 0..127.
                public static int sPos = 1;

                public static int mPos = 0;

                // Key table for decodeString. It is cloned on each call, so expanding the copy
                // never alters this array.
                public static int[] keys = {};

                // Decodes nums two ints at a time as 64-bit blocks with a 16-round Feistel scheme
                // and returns the first n chars. nums must have even length, keys needs at least
                // 18 entries for the whitening steps, and n must lie within 0..2 * nums.length.
                // CipherKeys.index, left and right are shared static fields, so the whole pass
                // runs under CipherKeys.lock.
                public static String decodeString(int[] nums, int n) {
                    synchronized (CipherKeys.lock) {
                        char[] chars = new char[4];
                        char[] res = new char[nums.length << 1];
                        int[] keys_t = keys.clone();
                        CipherKeys.index = 0;
                        while (CipherKeys.index < nums.length) {
                            // Each int is split into its high and low 16 bits and rebuilt as a
                            // left or right half; for example, 0x00010002 gives chars 1 and 2 and
                            // then left = 0x10002 again.
                            chars[0] = (char) (nums[CipherKeys.index] >> 16);
                            chars[1] = (char) (nums[CipherKeys.index]);
                            chars[2] = (char) (nums[CipherKeys.index + 1] >> 16);
                            chars[3] = (char) (nums[CipherKeys.index + 1]);
                            CipherKeys.left = (chars[0] << 16) + chars[1];
                            CipherKeys.right = (chars[2] << 16) + chars[3];
                            // The key schedule is expanded on the private copy before each block's
                            // rounds and again after them.
                            CipherKeys.expandKeys(keys_t);
                            // 16 Feistel rounds, swapping the halves after each round.
                            for (int round = 0; round < 16; round++) {
                                CipherKeys.left ^= keys_t[round];
                                CipherKeys.right = CipherKeys.feistel(CipherKeys.left) ^ CipherKeys.right;
                                int swap = CipherKeys.left;
                                CipherKeys.left = CipherKeys.right;
                                CipherKeys.right = swap;
                            }
                            // Undo the last swap and apply the output whitening keys.
                            int swap = CipherKeys.left;
                            CipherKeys.left = CipherKeys.right;
                            // keys_t[16] and keys_t[17] whiten the right and left halves after the
                            // rounds.
                            CipherKeys.right = swap ^ keys_t[16];
                            CipherKeys.left ^= keys_t[17];
                            chars[0] = (char)(CipherKeys.left >>> 16);
                            chars[1] = (char)(CipherKeys.left);
                            chars[2] = (char)(CipherKeys.right >>> 16);
                            chars[3] = (char)(CipherKeys.right);
                            CipherKeys.expandKeys(keys_t);
                            // Each block writes four chars starting at twice its int index, so the
                            // block that starts at nums index 2 fills res[4..7].
                            res[CipherKeys.index << 1] = chars[0];
                            res[(CipherKeys.index << 1) + 1] = chars[1];
                            res[(CipherKeys.index << 1) + 2] = chars[2];
                            res[(CipherKeys.index << 1) + 3] = chars[3];
                            CipherKeys.index += 2;
                        }
                        return new String(res, 0, n);
                    }
                }
            }, ConfigManager.isTestMode(configManager));

            ConfigManager.setStatusReporter(configManager, new StatusReporter(applicationContext, ConfigManager.getAppInfo(configManager), ConfigManager.getConfig(configManager).getInitConfig()));

            // The app id is read once and shared with the AppIdListener, the event manager and the
            // event dispatcher.
            final String appId = AppIdProvider.getAppId(applicationContext);

            // This task's AppIdListener and the ConfigManager event sink are both registered as
            // SdkConfig listeners after the init call above has been made.
            SdkConfig.getInstance().addListener(new AppIdListener(this, appId));
            SdkConfig.getInstance().addListener(ConfigManager.getEventSink(configManager));

            // Sets the runtime context.
            ConfigManager.setRuntimeContext(configManager, applicationContext);

            // Set the event manager.
            ConfigManager.setEventManager(configManager, new EventManager(applicationContext, ConfigManager.getSdkConfig(configManager), ConfigManager.getConfig(configManager), activity != null, appId, new EventForwarder(this)));

            // Generate a user id when none was set.
            if (!config.isUserIdSet()) {
                ConfigManager.getSdkConfig(configManager).generateUserId();
                // The generated id is read back from the key-value cache, not from config, and
                // this is the value that startSession receives.
                userId = ConfigManager.getKeyValueCache(configManager).getUserId();
            }

            // Forward received events to the event logger.
            if (configManager.isTrackingActive()) {
                // The listener is registered only when tracking is already active, and each
                // received JSON event is sent as EVENT_RECEIVED with the stored app context.
                ConfigManager.getKeyValueCache(configManager).setEventListener(new EventListener() {
                    @Override
                    public void onEventReceived(JSONObject event) {
                        EventLogger.send(ConfigManager.getAppContext(configManager), JsonKeys.EVENT_RECEIVED, event);
                    }
                });
            }

            // When the key-value cache reports completion, ConfigManager.onStoreReady is called.
            ConfigManager.getKeyValueCache(configManager).addCompletionCallback(new KeyValueCache.CompletionCallback() {
                @Override
                public final void onComplete() {
                    ConfigManager.onStoreReady(configManager);
                }
            });

            // A new TaskManager is created on each run and handed only to the event dispatcher.
            TaskManager taskManager = new TaskManager();

            // Init event dispatcher.
            ConfigManager.setEventDispatcher(configManager, new EventDispatcher(ConfigManager.getEventSink(configManager), ConfigManager.getKeyValueCache(configManager), appId, taskManager, new ISAdQualityInitListener() {
                @Override
                public final void adQualitySdkInitFailed(ISAdQualityInitError adQualityError, String errorMessage) {
                    // The dispatcher's init outcome is routed back into ConfigManager, so its
                    // failures and success go to the same handlers as this task's own failures.
                    ConfigManager.notifyInitFailed(configManager, adQualityError, errorMessage);
                }

                @Override
                public final void adQualitySdkInitSuccess() {
                    ConfigManager.onInitSuccess(configManager);
                }
            }));

            ConfigManager.getEventDispatcher(configManager).registerAdListener(new ISAdQualityAdListener() {
                @Override
                public final void adClosed(String url, ISAdQualityAdType adType) {
                    // The user listener is looked up on every event, so a listener set after init
                    // still receives events, and a null listener simply drops them.
                    if (ConfigManager.getUserListener(configManager) != null) {
                        ConfigManager.getUserListener(configManager).adClosed(url, adType);
                    }
                }

                @Override
                public final void adDisplayed(String url, ISAdQualityAdType adType) {
                    if (ConfigManager.getUserListener(configManager) != null) {
                        ConfigManager.getUserListener(configManager).adDisplayed(url, adType);
                    }
                }
            });

            // The analytics sender and the ad tracker depend on the event dispatcher and key-value
            // cache created above.
            ConfigManager.setAnalyticsSender(configManager, new AnalyticsSender(ConfigManager.getEventDispatcher(configManager)));

            ConfigManager.setAdTracker(configManager, new AdTracker(ConfigManager.getKeyValueCache(configManager)));


            Logger3.logVerbose(decodeConfig("", ViewConfiguration.getMaximumFlingVelocity() >> 16).intern(), decodeConfig("", TextUtils.indexOf("", '0') + 1).intern() + ConfigManager.getConfig(configManager).getSdkVersion());

            // Start session.
            ConfigManager.startSession(configManager, activity == null ? applicationContext : activity, userId);

            // The session has already started with the activity if present, else the application
            // context, plus the configured or generated user id; receiver registration, tracking
            // and updates follow in that order.
            ConfigManager.registerReceiver(configManager, applicationContext);

            // Activate tracking.
            ConfigManager.startTracking(configManager);

            // Activate updates.
            ConfigManager.startUpdates(configManager);

        } catch (Throwable e) {
            // The same message is logged with the Throwable by ErrorReporter and then passed to
            // the init failure handler with EXCEPTION_ON_INIT.
            final String message = decodeConfig("", android.os.Process.myPid() >> 22).intern();
            long uptimeMillis = SystemClock.uptimeMillis();
            ErrorReporter.report(decodeConfig("", (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) - 1).intern(), message, e, true, false, true);
            ConfigManager.notifyInitFailed(configManager, ISAdQualityInitError.EXCEPTION_ON_INIT, message);
        }
    }

}
