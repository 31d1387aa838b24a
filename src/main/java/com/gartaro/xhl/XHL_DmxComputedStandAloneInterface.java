/*
 * Wraps a native stand-alone DMX interface for Java. Each instance method forwards the inherited
 * jinterface handle to a static call on NativeDmxComputedStandAloneInterface, together with native
 * pointers taken from show, byte-array or stream wrappers, and returns the result. Read and write
 * progress arrives through two private kept methods. They turn a native device pointer into the
 * matching XHL_Device from the library's device list and pass it to every callback in listeners.
 * Callers manage that list with addCallBackOnProgress and removeCallBackOnProgress, and finalize
 * empties it and drops it.
 */
package com.gartaro.xhl;

import androidx.annotation.Keep;

import com.gartaro.xhl.declaration.NativeDmxComputedStandAloneInterface;

import java.util.ArrayList;

@Keep
public class XHL_DmxComputedStandAloneInterface extends XHL_Interface implements XHL_CsaSpecification {
    /**
     * Callbacks are notified in the order they were added. ArrayList accepts the same callback
     * twice, and such a callback is then called twice for each event.
     */
    private ArrayList<CallBackOnProgressCsa> listeners = new ArrayList<CallBackOnProgressCsa>();
    
    long jlistener;

    public XHL_DmxComputedStandAloneInterface(long ptr)
    {
        super(ptr);
    }


    /**
     * This method is static, so it needs no native interface; the device type and product code are
     * reduced to their numeric values before the native call.
     */
    public static long getMaxShowSizeForDevice(XHL_Device.XHL_DeviceTypeId id, XHL.XHL_ProductCode code)
    {
        return NativeDmxComputedStandAloneInterface.jGetMaxShowSizeForDevice(
                id.getValue(),
                code.getValue()
        );
    }

    @Keep
    private void onStandAloneReadingProgress(long deviceCppPtr, int currentStep, int maxSteps, String status)
    {
        // Look up the Java Device matching the given xhl Device ptr.
        XHL_Device device = null;
        // Linear scan of the library device list comparing native pointers; if none matches,
        // device stays null and every listener receives null.
        for(int i = 0; i < XHL.libXHW().getDeviceCount(); ++i)
        {
            if (XHL.libXHW().getDevice(i).getCppPtr() == deviceCppPtr)
            {
                device = XHL.libXHW().getDevice(i);
                break;
            }
        }

        // Now call each listener in turn.
        for (CallBackOnProgressCsa callback : listeners)
        {
            callback.onStandAloneReadingProgress(device, currentStep, maxSteps, status);
        }
    }

    /**
     * Same device lookup and dispatch as the reading handler, but each callback gets
     * onStandAloneWritingProgress.
     */
    @Keep
    private void onStandAloneWritingProgress(long deviceCppPtr, int currentStep, int maxSteps, String status)
    {
        // Look up the Java Device matching the given xhl Device ptr.
        XHL_Device device = null;
        for(int i = 0; i < XHL.libXHW().getDeviceCount(); ++i)
        {
            if (XHL.libXHW().getDevice(i).getCppPtr() == deviceCppPtr)
            {
                device = XHL.libXHW().getDevice(i);
                break;
            }
        }

        // Now call each listener in turn.
        for (CallBackOnProgressCsa callback : listeners)
        {
            callback.onStandAloneWritingProgress(device, currentStep, maxSteps, status);
        }

    }

    @Override
    public void finalize()
    {
        // After finalization the object holds no callbacks, because the list is emptied and the
        // reference is dropped.
        listeners.clear();
        listeners = null;
    }

    public void addCallBackOnProgress(CallBackOnProgressCsa callback)
    {
        listeners.add(callback);
    }

    public void checkShow(XHL_CsaShow aShow)
    {
        NativeDmxComputedStandAloneInterface.jcheckShow(
                jinterface,
                aShow.getCppPtr()
        );
    }

    @Override
    public XHL_SceneIndex createSceneIndex()
    {
        // Each call wraps the native pointer returned for this interface in a new XHL_SceneIndex.
        return new XHL_SceneIndex(
                NativeDmxComputedStandAloneInterface.jcreateSceneIndex(jinterface)
        );
    }

    public boolean enterStandAloneMode()
    {
        return NativeDmxComputedStandAloneInterface.jenterStandAloneMode(
                jinterface
        );
    }

    public boolean eraseShow()
    {
        return NativeDmxComputedStandAloneInterface.jeraseShow(jinterface);
    }

    public String getDefaultProjectDirectory()
    {
        // No interface handle is passed, so the directory is a library-wide setting shared by
        // every instance rather than a property of this one.
        return NativeDmxComputedStandAloneInterface.jgetDefaultProjectDirectory();
    }

    @Override
    public int getMaxChannelCount() {
        // The native count is narrowed from long to int, keeping only the low 32 bits; the other
        // count getters below use the same cast.
        return (int)NativeDmxComputedStandAloneInterface.jgetMaxChannelCount(jinterface);
    }

    @Override
    public int getMaxPortTriggerCount() {
        return (int)NativeDmxComputedStandAloneInterface.jgetMaxPortTriggerCount(jinterface);
    }

    @Override
    public int getMaxSceneCount() {
        return (int)NativeDmxComputedStandAloneInterface.jgetMaxSceneCount(jinterface);
    }

    public long getMaxShowSize()
    {
        return NativeDmxComputedStandAloneInterface.jgetMaxShowSize(jinterface);
    }

    @Override
    public int getMaxTimeTriggerCount()
    {
        return (int)NativeDmxComputedStandAloneInterface.jgetMaxTimeTriggerCount(jinterface);
    }

    @Override
    public XHL.XHL_StandAloneType getStandAloneType()
    {
        XHL.XHL_StandAloneType rc = null;
        // The native numeric code is mapped back to an enum constant by scanning values() and
        // comparing getValue(). A code with no matching constant leaves rc null, so callers must
        // handle a null result.
        long aNativeValue = NativeDmxComputedStandAloneInterface.jgetStandAloneType(jinterface);

        for(int i=0; i < XHL.XHL_StandAloneType.values().length; i++)
        {
            if (XHL.XHL_StandAloneType.values()[i].getValue() == aNativeValue)
            {
                rc = XHL.XHL_StandAloneType.values()[i];
                break;
            }
        }

        return rc;
    }

    public boolean leaveStandAloneMode() {
        return NativeDmxComputedStandAloneInterface.jleaveStandAloneMode(jinterface);
    }


    /**
     * This two-argument form goes to jreadProjectFile2; the overload further down also passes a
     * file name and uses jreadProjectFile1.
     */
    public boolean readProjectFile(String directory, XHL_ByteArray data)
    {
        return NativeDmxComputedStandAloneInterface.jreadProjectFile2(
                jinterface,
                directory,
                data.getCppPtr()
        );
    }

    /**
     * Only the show's native pointer crosses into native code, which fills or reads the show it
     * points to.
     */
    public boolean readShow(XHL_CsaShow show)
    {
        return NativeDmxComputedStandAloneInterface.jreadShow(
                jinterface,
                show.getCppPtr()
        );
    }

    public void removeCallBackOnProgress(CallBackOnProgressCsa callback)
    {
        listeners.remove(callback);
    }

    public void setDefaultProjectDirectory(String directory)
    {
        // Like the getter, this is not tied to this instance and affects the shared library
        // setting.
        NativeDmxComputedStandAloneInterface.jsetDefaultProjectDirectory(directory);
    }

    public boolean writeDemoShow() {
        return NativeDmxComputedStandAloneInterface.jwriteDemoShow(jinterface);
    }

    public boolean writeEmptyShow()
    {
        return NativeDmxComputedStandAloneInterface.jwriteEmptyShow(jinterface);
    }

    /**
     * Writes raw show bytes held in a native byte array, whereas writeShow(XHL_CsaShow) below
     * sends a show object through jwriteShow2.
     */
    public boolean writeShow(XHL_ByteArray data)
    {
        return NativeDmxComputedStandAloneInterface.jwriteShow1(
                jinterface,
                data.getCppPtr()
        );
    }

    /**
     * There are three overloads. This one takes the project content from a native stream, the next
     * adds a project file name, and the last takes a byte array instead of a stream; each passes
     * the show's native pointer and the directory.
     */
    public boolean writeShowAndProjectFile(XHL_CsaShow show, String directory, XHL_IStream in_stream)
    {
        return NativeDmxComputedStandAloneInterface.jwriteShowAndProjectFile2(
                jinterface,
                show.getCppPtr(),
                directory,
                in_stream.getCppPtr()
                );
    }


    public boolean readProjectFile(String directory, XHL_ByteArray data, String fileName)
    {
        return NativeDmxComputedStandAloneInterface.jreadProjectFile1(
                jinterface,
                directory,
                data.getCppPtr(),
                fileName
        );
    }

    public boolean writeShow(XHL_CsaShow show) {
        return NativeDmxComputedStandAloneInterface.jwriteShow2(
                jinterface,
                show.getCppPtr()
            );
    }

    public boolean writeShowAndProjectFile(XHL_CsaShow show, String directory, XHL_IStream in_stream, String projFileName)
    {
        return NativeDmxComputedStandAloneInterface.jwriteShowAndProjectFile1(
                jinterface,
                show.getCppPtr(),
                directory,
                in_stream.getCppPtr(),
                projFileName
                );
    }

    public boolean writeShowAndProjectFile(XHL_CsaShow show, String directory, XHL_ByteArray data)
    {
        return NativeDmxComputedStandAloneInterface.jwriteShowAndProjectFile3(
                jinterface,
                show.getCppPtr(),
                directory,
                data.getCppPtr()
        );
    }


}
