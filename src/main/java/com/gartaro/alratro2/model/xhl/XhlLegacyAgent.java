/*
 * Adapts the XHL device library to the XhlDriver contract: lifecycle and DMX calls go to an
 * agent-thread controller, while show checks run directly against the connected device. prepare()
 * must run first, since it creates the controller through XHLLegacyAgentThread.Launcher and hands
 * it the shared DeviceHolder and the EventDispatcher. Until then, and after the dispatcher clears
 * the controller, each forwarded call does nothing and query methods return their defaults.
 * checkShow converts a BralaVel show into an XHL_NsaShow, compares its counts and memory size with
 * the device's limits, optionally writes it, and releases the built native show on every path.
 * Events from the agent thread are posted to the main looper and handed to the session listener.
 */
package com.gartaro.alratro2.model.xhl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.util.AppLog;

import com.gartaro.xhl.XHL;
import com.gartaro.xhl.XHL_Device;
import com.gartaro.xhl.XHL_DmxComputedStandAloneInterface;
import com.gartaro.xhl.XHL_DongleInterface;
import com.gartaro.xhl.XHL_EthernetInterface;
import com.gartaro.xhl.XHL_FirmwareManagementInterface;
import com.gartaro.xhl.XHL_HostAddress;
import com.gartaro.xhl.XHL_NsaInterface;
import com.gartaro.xhl.XHL_NsaScene;
import com.gartaro.xhl.XHL_NsaShow;
import com.gartaro.xhl.XHL_NsaZone;

import hardware.BusType;
import hardware.DeviceFormat;
import hardware.DeviceType;
import hardware.ErrorMessages;
import xhl.XhlErrorType;

import kotlin.Pair;
import kotlin.Unit;

import java.util.Iterator;

import bralavel.BralaVel;

import kotlin.jvm.internal.Intrinsics;

public final class XhlLegacyAgent extends XhlDriver {
   public static final XhlLegacyAgent.Companion Companion = new XhlLegacyAgent.Companion();
   /**
    * Gates the per-event log line in EventDispatcher; while it is false, logAndDispatch skips
    * logging and only forwards the event.
    */
   private static final boolean DEBUG = false;
   /**
    * Volatile because it is set by createAgentThread, nulled by EventDispatcher.clearListener and
    * read by runOnThread, possibly on different threads; null turns every forwarded driver call
    * into a no-op.
    */
   private volatile XHLLegacyAgentThread.AgentController agentThread;
   private final Context context;
   private final XhlLegacyAgent.DeviceHolder deviceHolder;
   /**
    * Bound to the main looper, so events posted through it reach the session listener on the main
    * thread in the order they were dispatched.
    */
   private final Handler handler;
   private final XhlLegacyAgent.EventDispatcher eventDispatcher;

   public XhlLegacyAgent(Context context) {
      super();
      Intrinsics.checkNotNullParameter(context, "context");
      this.context = context;
      this.eventDispatcher = new XhlLegacyAgent.EventDispatcher();
      // The holder gets the same context and is later shared with the agent thread through
      // Launcher.create, which is how the device read by buildShowResult and checkShow gets filled
      // in.
      this.deviceHolder = new XhlLegacyAgent.DeviceHolder(context);
      this.handler = new Handler(Looper.getMainLooper());
   }

   // Builds the NSA show and measures how much of the connected device's capacity it uses.
   private final Pair buildShowResult(BralaVel show) {
      // With no device the method skips all measuring and returns the fallback result at the end,
      // with no show and a zero ratio.
      XHL_Device device = this.deviceHolder.getDevice();
      if(device != null) {
         XHL_Device.XHL_DeviceTypeId deviceTypeId = device.getDeviceTypeId();
         XHL.XHL_ProductCode productCode = XHL.XHL_ProductCode.XHL_PC_SUT;
         XHL_NsaShow nsaShow = this.createNsaShow(show);
         // The device-specific memory size comes from the CSA export of the freshly built show,
         // using this device's type id and the fixed product code; it is compared with maxShowSize
         // below.
         long deviceShowMemorySize = nsaShow.exportToCsaShow().getMemorySizeForDevice(deviceTypeId, productCode);
         XHL_NsaInterface nsaInterface = device.getInterface_Nsa();
         int maxZoneCount;
         int maxSceneCount;
         int maxStepCount;
         int maxStepCountInsideScene;
         int maxChannelCount;
         // Without an NSA interface every limit stays 0, which makes each ratio 0 and keeps all
         // limit messages from firing.
         if(nsaInterface != null) {
            maxChannelCount = nsaInterface.getMaxChannelCount();
            maxZoneCount = nsaInterface.getMaxZoneCount();
            maxSceneCount = nsaInterface.getMaxSceneCount();
            // The step limit depends on the show's own channel and scene counts, so it can change
            // as the show grows.
            maxStepCount = nsaInterface.getMaxStepCount(show.getChannelCount(), show.getSceneCount());
            maxStepCountInsideScene = nsaInterface.getMaxStepCountInsideScene();
         } else {
            maxChannelCount = 0;
            maxStepCountInsideScene = 0;
            maxZoneCount = 0;
            maxSceneCount = 0;
            maxStepCount = 0;
         }

         long maxShowSize = XHL_DmxComputedStandAloneInterface.getMaxShowSizeForDevice(deviceTypeId, productCode);
         // Each ratio is count divided by limit, e.g. 48 channels of 512 gives 0.09375; a limit of
         // 0 yields 0 instead of dividing by zero.
         float channelRatio = maxChannelCount > 0 ? (float)show.getChannelCount() / maxChannelCount : 0.0F;
         float zoneRatio = maxZoneCount > 0 ? (float)show.getZoneCount() / maxZoneCount : 0.0F;
         float sceneRatio;
         if(maxSceneCount > 0) {
            sceneRatio = (float)show.getSceneCount() / maxSceneCount;
         } else {
            sceneRatio = 0.0F;
         }

         float stepRatio;
         if(maxStepCount > 0) {
            stepRatio = (float)show.getStepCount() / maxStepCount;
         } else {
            stepRatio = 0.0F;
         }

         float sceneStepRatio = maxStepCountInsideScene > 0 ? (float)show.getLargestSceneStepCount() / maxStepCountInsideScene : 0.0F;
         float showSizeRatio;
         if(maxShowSize > 0L) {
            showSizeRatio = (float)deviceShowMemorySize / maxShowSize;
         } else {
            showSizeRatio = 0.0F;
         }

         AppLog.debug("XHLLegacyAgent", "Channel count       : " + show.getChannelCount() + " / " + maxChannelCount + "  ( " + channelRatio + " )");
         AppLog.debug("XHLLegacyAgent", "Zone count          : " + show.getZoneCount() + " / " + maxZoneCount + "  ( " + zoneRatio + " )");
         AppLog.debug("XHLLegacyAgent", "Scene count         : " + show.getSceneCount() + " / " + maxSceneCount + "  ( " + sceneRatio + " )");
         AppLog.debug("XHLLegacyAgent", "Step count          : " + show.getStepCount() + " / " + maxStepCount + "  ( " + stepRatio + " )");
         AppLog.debug("XHLLegacyAgent", "Step count in scene : " + show.getLargestSceneStepCount() + " / " + maxStepCountInsideScene + "  ( " + sceneStepRatio + " )");
         AppLog.debug("XHLLegacyAgent", "Show                : " + deviceShowMemorySize + " / " + maxShowSize + "  ( " + showSizeRatio + " )");
         // Only the show-size, step and scene ratios feed the reported level, with 0 as a floor;
         // e.g. 0.5, 0.8 and 0.3 give 0.8. The channel, zone and in-scene step ratios are only
         // logged.
         float maxRatio = Math.max(showSizeRatio, Math.max(stepRatio, Math.max(sceneRatio, 0.0F)));
         String message;
         // The first exceeded limit wins, so a show with 600 channels on a 512-channel device that
         // also has too many scenes reports only the channel message. A limit of 0 never matches,
         // and the empty-scene check comes last, so it still applies when the device has no NSA
         // interface.
         if(1 <= maxChannelCount && maxChannelCount < show.getChannelCount()) {
            message = this.context.getString(2131755532, Integer.valueOf(show.getChannelCount()), Integer.valueOf(maxChannelCount));
         } else if(1 <= maxZoneCount && maxZoneCount < show.getZoneCount()) {
            message = this.context.getString(2131755537, Integer.valueOf(show.getZoneCount()), Integer.valueOf(maxZoneCount));
         } else if(1 <= maxSceneCount && maxSceneCount < show.getSceneCount()) {
            message = this.context.getString(2131755534, Integer.valueOf(show.getSceneCount()), Integer.valueOf(maxSceneCount));
         } else if(1 <= maxStepCount && maxStepCount < show.getStepCount()) {
            message = this.context.getString(2131755535, Integer.valueOf(show.getStepCount()), Integer.valueOf(maxStepCount));
         } else if(1 <= maxStepCountInsideScene && maxStepCountInsideScene < show.getLargestSceneStepCount()) {
            message = this.context.getString(2131755536, show.getLargestSceneName(), Integer.valueOf(show.getLargestSceneStepCount()), Integer.valueOf(maxStepCountInsideScene));
         } else if(show.getEmptySceneCount() > 0) {
            message = this.context.getString(2131755533, show.getFirstEmptySceneName());
         } else {
            message = null;
         }

         // A null message means the show fits every checked limit; checkShow relies on this to
         // decide whether writing is allowed.
         return new Pair(nsaShow, new BralaVel.Fixture(message, maxRatio, null, 4, null));
      }

      // The no-device result carries a fixed message and a zero level, and no show is built, so
      // there is nothing to release.
      return new Pair(null, new BralaVel.Fixture(this.context.getString(2131755349), 0.0F, null, 4, null));
   }

   // Every zone covers all channels; the first scene of an active zone becomes its start scene.
   private final XHL_NsaShow createNsaShow(BralaVel show) {
      XHL_NsaShow nsaShow = new XHL_NsaShow(show.getChannelCount());
      int channelCount = show.getChannelCount();
      for(int channel = 0; channel < channelCount; ++channel) {
         // Each channel takes its enabled and locked flags from the show, while the remaining
         // channel parameters are fixed values.
         nsaShow.setChannelsInfo(channel, 1, 1, 0, show.isChannelEnabled(channel), show.isChannelLocked(channel), 0, 0);
      }

      nsaShow.setAllShowChannelTypes();
      nsaShow.setZoneMergeMode(XHL_NsaShow.ZoneMergeMode.ZMM_Ltp);
      Iterator zoneIterator = show.getZones().iterator();

      while(zoneIterator.hasNext()) {
         BralaVel.Zone zone = (BralaVel.Zone)zoneIterator.next();
         // The mask is rebuilt for every zone with all entries true, so each zone is given every
         // channel and overlapping zones are settled by the LTP merge mode set above.
         channelCount = show.getChannelCount();
         boolean[] zoneChannels = new boolean[channelCount];

         for(int channel = 0; channel < channelCount; ++channel) {
            zoneChannels[channel] = true;
         }

         XHL_NsaZone nsaZone = nsaShow.createZone(zoneChannels, zone.getName());
         nsaZone.setSceneMergeMode(XHL_NsaZone.SceneMergeMode.SMM_OnlyOneScene);
         Iterator sceneIterator = zone.getScenes().iterator();
         int sceneIndex = 0;

         while(sceneIterator.hasNext()) {
            BralaVel.Zone.Scene scene = (BralaVel.Zone.Scene)sceneIterator.next();
            XHL_NsaScene nsaScene = nsaZone.createScene(scene.getName());
            // Only the first scene of an active zone becomes the start scene; an inactive zone, or
            // a zone with no scenes, gets no start scene.
            if(zone.isActive() && sceneIndex == 0) {
               nsaZone.setStartScene(nsaScene);
            }

            // Every scene gets the same loop count of 0 regardless of its content.
            nsaScene.setLoopCount(0);
            Iterator stepIterator = scene.getSteps().iterator();

            while(stepIterator.hasNext()) {
               BralaVel.Zone.Scene.DmxStep step = (BralaVel.Zone.Scene.DmxStep)stepIterator.next();
               // Steps are created in the show's iteration order, each with its start and end time
               // and its DMX values.
               nsaScene.createStep(step.getStartTime(), step.getEndTime(), step.getDmxValues());
            }

            ++sceneIndex;
         }
      }

      return nsaShow;
   }

   private static final String describeThreadState(XHLLegacyAgentThread.AgentController controller) {
      Intrinsics.checkNotNullParameter(controller, "$this$withThreadContract");
      String outString = controller.versionName();
      String state;
      // A controller with no version name is reported as "-", the same text getThreadState returns
      // when there is no controller.
      if(outString != null) {
         state = outString;
      } else {
         state = "-";
      }

      return state;
   }

   private static final Unit stopAgentThread(XHLLegacyAgentThread.AgentController controller) {
      Intrinsics.checkNotNullParameter(controller, "$this$withThreadContract");
      controller.shutdown();
      return Unit.INSTANCE;
   }

   private static final Unit stopEngine(XHLLegacyAgentThread.AgentController controller) {
      Intrinsics.checkNotNullParameter(controller, "$this$withThreadContract");
      controller.closeAllAsync();
      return Unit.INSTANCE;
   }

   private static final Unit pauseEngine(XHLLegacyAgentThread.AgentController controller) {
      Intrinsics.checkNotNullParameter(controller, "$this$withThreadContract");
      // pause() performs no pausing itself; it only asks the controller for the device state.
      controller.requestDeviceState();
      return Unit.INSTANCE;
   }

   private static final Unit resetEngine(XHLLegacyAgentThread.AgentController controller) {
      Intrinsics.checkNotNullParameter(controller, "$this$withThreadContract");
      controller.refreshNetworks();
      return Unit.INSTANCE;
   }

   private static final boolean isEngineReady(XHLLegacyAgentThread.AgentController controller) {
      Intrinsics.checkNotNullParameter(controller, "$this$withThreadContract");
      // The readiness check runs testDradaNix and returns true regardless of its outcome, so
      // isReady() is true whenever a controller exists and false otherwise.
      controller.testDradaNix();
      return true;
   }

   private static final Unit resumeEngine(XHLLegacyAgentThread.AgentController controller) {
      Intrinsics.checkNotNullParameter(controller, "$this$withThreadContract");
      controller.requestGetDevices();
      return Unit.INSTANCE;
   }

   private static final Unit selectDevice(String connectableUniqueId, String connectableName, XHLLegacyAgentThread.AgentController controller) {
      Intrinsics.checkNotNullParameter(controller, "$this$withThreadContract");
      controller.toggleConnection(connectableUniqueId, connectableName);
      return Unit.INSTANCE;
   }

   private static final Unit sendDmxData(byte[] dmxData, boolean force, XHLLegacyAgentThread.AgentController controller) {
      Intrinsics.checkNotNullParameter(controller, "$this$withThreadContract");
      controller.sendDmxAsync(dmxData, force);
      return Unit.INSTANCE;
   }

   private final void createAgentThread() {
      // The controller is created only once; after clearListener resets the field, a later
      // prepare() creates a new one.
      if(this.agentThread == null) {
         this.agentThread = XHLLegacyAgentThread.Launcher.create(this.deviceHolder, this.eventDispatcher);
      }

   }

   private final boolean ensureAgentThread() {
      // Despite its name this does not create a controller; it starts device enumeration on an
      // existing one and yields false when none exists.
      return (Boolean)this.runOnThread(Boolean.FALSE, controller -> startEngineThread((XHLLegacyAgentThread.AgentController)controller));
   }

   private static final boolean startEngineThread(XHLLegacyAgentThread.AgentController controller) {
      Intrinsics.checkNotNullParameter(controller, "$this$withThreadContract");
      controller.enumerateAsync();
      return true;
   }

   // Runs the action on the current agent thread, or yields the default value when there is none.
   private final Object runOnThread(Object defaultValue, kotlin.jvm.functions.Function1 action) {
      // The volatile field is read once into a local, so a concurrent clearListener cannot turn it
      // null between the check and the call. A null result from the action also falls back to the
      // default.
      XHLLegacyAgentThread.AgentController controller = this.agentThread;
      if(controller != null) {
         Object result = action.invoke(controller);
         if(result != null) {
            return result;
         }
      }

      return defaultValue;
   }

   // Static forms of the Companion members, for the agent thread (Kotlin) to call.
   public static final XhlDevice createDeviceInfo(XHL_Device xhlDevice) {
      return Companion.createDeviceInfo(xhlDevice);
   }

   public static final boolean isDebugEnabled() {
      return Companion.isDebugEnabled();
   }

   public void prepare() {
      this.createAgentThread();
   }

   @Override
   public BralaVel.Fixture checkShow(BralaVel standAloneShow, boolean write) {
      Intrinsics.checkNotNullParameter(standAloneShow, "standAloneShow");
      Pair result = this.buildShowResult(standAloneShow);
      XHL_NsaShow nsaShow = (XHL_NsaShow)result.getFirst();
      BralaVel.Fixture fixture = (BralaVel.Fixture)result.getSecond();
      // Writing needs all four: a write request, a built show (so a device was present), no
      // message from the fixture, and a level below 1.0. E.g. level 0.8 with no message is
      // written, while level 1.0 is only reported.
      if(write && nsaShow != null && fixture.getName() == null && fixture.getLevel() < 1.0F) {
         XHL_Device device = this.deviceHolder.getDevice();
         if(device != null) {
            XHL_NsaInterface nsaInterface = device.getInterface_Nsa();
            if(nsaInterface != null) {
               // Scenes are reindexed against the device's NSA interface immediately before the
               // write.
               nsaShow.reindexScenes(nsaInterface);
               if(!nsaInterface.writeShow(nsaShow)) {
                  // On a failed write the result carries the library's last error code and
                  // description, a zero load ratio and written set to FALSE. The show is released
                  // before returning.
                  BralaVel.Fixture failedFixture = new BralaVel.Fixture(this.context.getString(2131755784) + "\n" + ErrorMessages.format(this.context,
                          XhlErrorType.Companion.fromCode(XHL.libXHW().getLastError().getValue()),
                          XHL.libXHW().getLastErrorDescription()), 0.0F, Boolean.FALSE, 2, null);
                  nsaShow.deleteShow();
                  return failedFixture;
               }

               // Marks the fixture as written; if the device has no NSA interface, the fixture
               // goes back unchanged without this flag.
               fixture.setEnabled(Boolean.TRUE);
            }
         }
      }

      // Releases the built show on both the written and the unwritten paths; the failed-write path
      // released it before returning.
      if(nsaShow != null) {
         nsaShow.deleteShow();
      }

      return fixture;
   }

   @Override
   public String getThreadState() {
      return (String)this.runOnThread("-", controller -> describeThreadState((XHLLegacyAgentThread.AgentController)controller));
   }

   @Override
   public void shutdown() {
      this.runOnThread(Unit.INSTANCE, controller -> stopAgentThread((XHLLegacyAgentThread.AgentController)controller));
   }

   @Override
   public void stop() {
      this.runOnThread(Unit.INSTANCE, controller -> stopEngine((XHLLegacyAgentThread.AgentController)controller));
   }

   @Override
   public void pause() {
      this.runOnThread(Unit.INSTANCE, controller -> pauseEngine((XHLLegacyAgentThread.AgentController)controller));
   }

   @Override
   public void reset() {
      this.runOnThread(Unit.INSTANCE, controller -> resetEngine((XHLLegacyAgentThread.AgentController)controller));
   }

   @Override
   public boolean isReady() {
      return (Boolean)this.runOnThread(Boolean.FALSE, controller -> isEngineReady((XHLLegacyAgentThread.AgentController)controller));
   }

   @Override
   public void resume() {
      this.runOnThread(Unit.INSTANCE, controller -> resumeEngine((XHLLegacyAgentThread.AgentController)controller));
   }

   @Override
   public void connect(String connectableUniqueId, String connectableName) {
      Intrinsics.checkNotNullParameter(connectableUniqueId, "connectableUniqueId");
      // Only the unique id is null-checked; the name goes to toggleConnection as given.
      this.runOnThread(Unit.INSTANCE, controller -> selectDevice(connectableUniqueId, connectableName, (XHLLegacyAgentThread.AgentController)controller));
   }

   @Override
   public void sendDmx(byte[] dmxData, boolean force) {
      Intrinsics.checkNotNullParameter(dmxData, "dmxData");
      // The DMX buffer and the force flag go to the controller's async send without being copied
      // or length-checked here.
      this.runOnThread(Unit.INSTANCE, controller -> sendDmxData(dmxData, force, (XHLLegacyAgentThread.AgentController)controller));
   }

   @Override
   public void start() {
      // start() only begins enumeration on an existing controller, so it has no effect unless
      // prepare() ran first.
      this.ensureAgentThread();
   }

   public final class EventDispatcher {
      /**
       * Runs on the main thread via the handler; when the agent has no session listener, the event
       * is dropped.
       */
      private static final void logAndDispatch(XhlEvent event, XhlLegacyAgent agent) {
         if(XhlLegacyAgent.Companion.isDebugEnabled()) {
            AppLog.debug("XHLLegacyAgent", "onEvent( event = " + event + " )");
         }

         kotlin.jvm.functions.Function1 listener = agent.getSession();
         if(listener != null) {
            listener.invoke(event);
         }

      }

      // Drops the reference to the agent thread.
      public final void clearListener() {
         // After this, every forwarded driver call is a no-op and queries return defaults until
         // prepare() creates a new controller.
         XhlLegacyAgent.this.agentThread = null;
      }

      public final void dispatch(XhlEvent event) {
         Intrinsics.checkNotNullParameter(event, "event");
         Handler handler = XhlLegacyAgent.this.handler;
         XhlLegacyAgent agent = XhlLegacyAgent.this;
         // Posting lets dispatch be called from any thread, while the listener still runs on the
         // main thread in posting order.
         handler.post(() -> logAndDispatch(event, agent));
      }
   }

   public static final class DeviceHolder {
      /**
       * Both volatile and guarded by synchronized accessors; the holder is given to the agent
       * thread at creation and read here when checking shows.
       */
      private volatile XHL_Device device;
      private final Context context;

      public DeviceHolder(Context context) {
         Intrinsics.checkNotNullParameter(context, "context");
         this.context = context;
      }

      public final Context getContext() {
         return this.context;
      }

      public final synchronized XHL_Device getDevice() {
         return this.device;
      }

      public final synchronized void setDevice(XHL_Device device) {
         this.device = device;
      }
   }

   public static final class Companion {
      private Companion() {
      }

      public final boolean isDebugEnabled() {
         return DEBUG;
      }

      public final XhlDevice createDeviceInfo(XHL_Device xhlDevice) {
         Intrinsics.checkNotNullParameter(xhlDevice, "xhlDevice");
         String uid = xhlDevice.getUID();
         Integer dongle_SerialNumber = null;
         // A device without a UID yields null instead of an XhlDevice.
         if(uid != null) {
            BusType busType = BusType.Companion.fromValue(xhlDevice.getBusType().getValue());
            String deviceName = xhlDevice.getDeviceName();
            String deviceTypeName = xhlDevice.getDeviceTypeName();
            XHL_Device.XHL_DeviceTypeId deviceTypeId = xhlDevice.getDeviceTypeId();
            String typeName = DeviceType.Companion.fromValue(deviceTypeId != null ? Integer.valueOf(deviceTypeId.getValue()) : null).getTypeName();
            XHL_EthernetInterface xhlInterfaceEthernet = xhlDevice.getInterface_Ethernet();
            String localAddress;
            // The local address is filled only when the device has both an Ethernet interface and
            // a local network address; otherwise it stays null.
            if(xhlInterfaceEthernet != null) {
               XHL_HostAddress xhlHostAddress = xhlInterfaceEthernet.getLocalNetworkAddress();
               if(xhlHostAddress != null) {
                  localAddress = xhlHostAddress.toString();
               } else {
                  localAddress = null;
               }
            } else {
               localAddress = null;
            }

            XHL_DongleInterface xhlInterfaceDongle = xhlDevice.getInterface_Dongle();
            String dongle_ProductName;
            int maxDradaNixAutorized;
            // Without a dongle interface the serial number and product name stay null and the
            // authorized maximum is 0.
            if(xhlInterfaceDongle != null) {
               dongle_SerialNumber = xhlInterfaceDongle.getSerialNumber();
               dongle_ProductName = xhlInterfaceDongle.getProductName();
               maxDradaNixAutorized = xhlInterfaceDongle.getMaxDradaNixAutorized();
            } else {
               dongle_ProductName = null;
               maxDradaNixAutorized = 0;
            }

            String displayName = DeviceFormat.displayName(deviceName, typeName);
            XHL_FirmwareManagementInterface xhlFirmwareManagementInterface = xhlDevice.getInterface_FirmwareManagement();
            // A missing firmware-management interface reports version 0, which is still passed to
            // DeviceFormat for the version name.
            int firmwareVersion = xhlFirmwareManagementInterface != null ? xhlFirmwareManagementInterface.getDeviceFirmwareVersion() : 0;
            String firmwareVersionName = DeviceFormat.firmwareVersion(firmwareVersion);
            // The first constructor argument is always null here, and every other value comes from
            // the device fields gathered above.
            return new XhlDevice(null, uid, deviceName, busType, localAddress, dongle_SerialNumber, deviceTypeName, dongle_ProductName, typeName, displayName, firmwareVersion, firmwareVersionName, maxDradaNixAutorized);
         }

         return null;
      }
   }
}
