/*
 * Null-tolerant accessors and iterators over the parsed profile tree, which runs from file to
 * library, then to modes and each mode's channels, then to each channel's beams and presets, with
 * a separate branch from library to properties and their beams. Any missing link along a chain
 * counts as empty: counts become 0, lookups return null or an empty list, and flag checks return
 * false. The forEach helpers pass a zero-based index and each non-null element to a callback. A
 * null element is skipped, or raises an exception when throwOnNull is set. Every exception raised
 * inside them, including ones from the callback, is rethrown unchanged through sneakyThrow.
 */
package app.dlm;

import com.gartaro.mobileappkit.profile.ssl2.xmlnodes.XMLDLMFile;
import com.gartaro.mobileappkit.profile.ssl2.xmlnodes.XMLSSLChannel;
import com.gartaro.mobileappkit.profile.ssl2.xmlnodes.XMLSSLChannelBeam;
import com.gartaro.mobileappkit.profile.ssl2.xmlnodes.XMLSSLChannelBeams;
import com.gartaro.mobileappkit.profile.ssl2.xmlnodes.XMLSSLLibrary;
import com.gartaro.mobileappkit.profile.ssl2.xmlnodes.XMLSSLMode;
import com.gartaro.mobileappkit.profile.ssl2.xmlnodes.XMLSSLModes;
import com.gartaro.mobileappkit.profile.ssl2.xmlnodes.XMLSSLPreset;
import com.gartaro.mobileappkit.profile.ssl2.xmlnodes.XMLSSLPresets;
import com.gartaro.mobileappkit.profile.ssl2.xmlnodes.XMLSSLProperties;
import com.gartaro.mobileappkit.profile.ssl2.xmlnodes.XMLSSLPropertiesBeam;
import com.gartaro.mobileappkit.profile.ssl2.xmlnodes.XMLSSLPropertiesBeams;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function2;

public abstract class SslChannelUtilsKt {
    /**
     * Returns 0 whether the channel, its beams node or the beam list is null, so callers cannot
     * tell a missing list from an empty one.
     */
    public static final int countChannelBeams(XMLSSLChannel channel) {
        List<XMLSSLChannelBeam> beamList;
        XMLSSLChannelBeams beams;
        if (channel != null) {
            beams = channel.SSLBEAMS;
        } else {
            beams = null;
        }
        int count = 0;
        if (beams != null) {
            beamList = beams.beamList;
        } else {
            beamList = null;
        }
        if (beamList != null) {
            count = beamList.size();
        }
        return count;
    }

    /**
     * Walks file, library, properties, beams and then the list. It returns Unit.INSTANCE after a
     * full pass, even over an empty list, and null when any link is missing, so callers can tell
     * "nothing to iterate" from "iterated".
     */
    public static final Unit forEachPropertiesBeam(XMLDLMFile file, boolean throwOnNull, Function2<? super Integer, ? super XMLSSLPropertiesBeam, Unit> block) {
        try {
            if (file != null) {
                XMLSSLLibrary library = file.SSLLIBRARY;
                if (library != null) {
                    XMLSSLProperties properties = library.SSLPROPERTIES;
                    if (properties != null) {
                        XMLSSLPropertiesBeams beams = properties.SSLBEAMS;
                        if (beams != null) {
                            Iterable beamList = beams.beamList;
                            if (beamList != null) {
                                // The index counts null elements too: for [a, null, b] with
                                // throwOnNull false, the block sees (0, a) and (2, b).
                                int index = 0;
                                for (Object item : beamList) {
                                    int nextIndex = index + 1;
                                    // Once more than Integer.MAX_VALUE elements have been seen,
                                    // index + 1 wraps negative, and this raises an error instead
                                    // of handing a negative index to the block.
                                    if (index < 0) {
                                        CollectionsKt.throwIndexOverflow();
                                    }
                                    XMLSSLPropertiesBeam beam = (XMLSSLPropertiesBeam) item;
                                    if (beam != null) {
                                        block.invoke(index, beam);
                                    } else if (throwOnNull) {
                                        // Elements before the null one have already been passed to
                                        // the block. The checked exception is caught below and
                                        // rethrown as is.
                                        throw new Exception("null properties beam found");
                                    }
                                    index = nextIndex;
                                }
                                return Unit.INSTANCE;
                            }
                        }
                    }
                }
            }
            return null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Same contract as forEachPropertiesBeam, but the chain starts at a channel and reads its beam
     * list.
     */
    public static final Unit forEachChannelBeam(XMLSSLChannel channel, boolean throwOnNull, Function2<? super Integer, ? super XMLSSLChannelBeam, Unit> block) {
        try {
            if (channel != null) {
                XMLSSLChannelBeams beams = channel.SSLBEAMS;
                if (beams != null) {
                    Iterable beamList = beams.beamList;
                    if (beamList != null) {
                        int index = 0;
                        for (Object item : beamList) {
                            int nextIndex = index + 1;
                            if (index < 0) {
                                CollectionsKt.throwIndexOverflow();
                            }
                            XMLSSLChannelBeam beam = (XMLSSLChannelBeam) item;
                            if (beam != null) {
                                block.invoke(index, beam);
                            } else if (throwOnNull) {
                                throw new Exception("null channel beam found");
                            }
                            index = nextIndex;
                        }
                        return Unit.INSTANCE;
                    }
                }
            }
            return null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Reads the mode's channel list directly. A null mode or list returns null, and a finished
     * pass returns Unit.INSTANCE.
     */
    public static final Unit forEachModeChannel(XMLSSLMode mode, boolean throwOnNull, Function2<? super Integer, ? super XMLSSLChannel, Unit> block) {
        try {
            Iterable iterable = null;
            if (mode != null) {
                iterable = mode.channelList;
            }
            if (iterable == null) {
                return null;
            }
            int index = 0;
            for (Object item : iterable) {
                int nextIndex = index + 1;
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                XMLSSLChannel channel = (XMLSSLChannel) item;
                if (channel != null) {
                    block.invoke(index, channel);
                } else if (throwOnNull) {
                    throw new Exception("null channel found");
                }
                index = nextIndex;
            }
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns nothing, and because getChannelPresets never returns null, a channel with no presets
     * simply runs zero iterations.
     */
    public static final void forEachChannelPreset(XMLSSLChannel channel, boolean throwOnNull, Function2<? super Integer, ? super XMLSSLPreset, Unit> block) {
        try {
            Iterator iterator = getChannelPresets(channel).iterator();
            int index = 0;
            while (iterator.hasNext()) {
                Object item = iterator.next();
                int nextIndex = index + 1;
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                XMLSSLPreset preset = (XMLSSLPreset) item;
                if (preset != null) {
                    block.invoke(index, preset);
                } else if (throwOnNull) {
                    throw new Exception("null preset found");
                }
                index = nextIndex;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Uses false for throwOnNull when bit 0 of mask is set.
    public static void forEachChannelPreset$default(XMLSSLChannel channel, boolean throwOnNull, Function2<? super Integer, ? super XMLSSLPreset, Unit> block, int mask, Object marker) {
        // The marker argument is never read.
        forEachChannelPreset(channel, (mask & 1) != 0 ? false : throwOnNull, block);
    }

    /**
     * Only the first entry of presetsList is read, and any later preset groups are ignored. The
     * node's own list object is returned, so changes made through it reach the tree. Every missing
     * or empty case falls back to an empty list.
     */
    public static final List<XMLSSLPreset> getChannelPresets(XMLSSLChannel channel) {
        if (channel != null) {
            List<XMLSSLPresets> presetsList = channel.presetsList;
            if (presetsList != null) {
                boolean empty = presetsList.isEmpty();
                List<XMLSSLPreset> list = null;
                if (!empty) {
                    XMLSSLPresets presets = presetsList.get(0);
                    if (presets != null) {
                        list = presets.presetList;
                    }
                }
                if (list != null) {
                    return list;
                }
            }
        }
        return CollectionsKt.emptyList();
    }

    /**
     * Returns null when any link is missing or the index is not below the list size; with three
     * modes, index 3 gives null.
     */
    public static final XMLSSLMode getModeAt(XMLDLMFile file, int index) {
        List modeList;
        XMLSSLLibrary library;
        XMLSSLModes modes = null;
        if (file != null) {
            library = file.SSLLIBRARY;
        } else {
            library = null;
        }
        if (library != null) {
            modes = library.SSLMODES;
        }
        if (modes != null) {
            modeList = modes.modeList;
        } else {
            modeList = null;
        }
        if (modeList != null && modeList.size() > index) {
            return (XMLSSLMode)modeList.get(index);
        }
        return null;
    }

    /**
     * Produces one count per mode, in list order. A null mode or a mode without a channel list
     * counts as 0, so modes [4 channels, null, no list] give [4, 0, 0]. The index is tracked only
     * for the overflow check.
     */
    public static final ArrayList getModeChannelCounts(XMLDLMFile file) {
        if (file != null) {
            XMLSSLLibrary library = file.SSLLIBRARY;
            if (library != null) {
                XMLSSLModes modes = library.SSLMODES;
                if (modes != null) {
                    List<XMLSSLMode> modeList = modes.modeList;
                    if (modeList != null) {
                        // Sized to the mode count because exactly one entry is added per mode.
                        ArrayList<Integer> result = new ArrayList<>(modeList.size());
                        Iterator<XMLSSLMode> iterator = modeList.iterator();
                        int index = 0;
                        while (iterator.hasNext()) {
                            XMLSSLMode mode = iterator.next();
                            int nextIndex = index + 1;
                            if (index < 0) {
                                CollectionsKt.throwIndexOverflow();
                            }
                            List<XMLSSLChannel> channelList;
                            int size;
                            if (mode != null && (channelList = mode.channelList) != null) {
                                size = channelList.size();
                            } else {
                                size = 0;
                            }
                            result.add(Integer.valueOf(size));
                            index = nextIndex;
                        }
                        return result;
                    }
                }
            }
        }
        // A broken chain returns a fresh empty list instead of null, so callers can always iterate
        // the result.
        return new ArrayList<>();
    }

    /**
     * Same lookup as getModeAt, but a null result becomes an exception that names the requested
     * index.
     */
    public static final XMLSSLMode requireModeAt(XMLDLMFile file, int index) {
        try {
            XMLSSLMode mode = SslChannelUtilsKt.getModeAt(file, index);
            if (mode != null) {
                return mode;
            }
            throw new Exception("No mode corresponding to index " + index);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Like the other flag checks here, only the exact value 1 counts as true; null or any other
     * number such as 2 gives false.
     */
    public static final boolean isDefaultPreset(XMLSSLPreset preset) {
        if (preset != null) {
            Integer value = preset.SSLPRESETDEFAULTPRESET;
            if (value != null && value.intValue() == 1) {
                return true;
            }
        }
        return false;
    }

    public static final boolean isMsbChannel(XMLSSLChannel channel) {
        if (channel != null) {
            Integer value = channel.SSLCHANNELMSB;
            if (value != null && value.intValue() == 1) {
                return true;
            }
        }
        return false;
    }

    public static final boolean isLsbChannel(XMLSSLChannel channel) {
        if (channel != null) {
            Integer value = channel.SSLCHANNELLSB;
            if (value != null && value.intValue() == 1) {
                return true;
            }
        }
        return false;
    }

    public static final boolean isRotaryPreset(XMLSSLPreset preset) {
        if (preset != null) {
            Integer value = preset.SSLPRESETROTARY;
            if (value != null && value.intValue() == 1) {
                return true;
            }
        }
        return false;
    }

    public static final boolean isShakePreset(XMLSSLPreset preset) {
        if (preset != null) {
            Integer value = preset.SSLPRESETSHAKE;
            if (value != null && value.intValue() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts only the first preset group, as getChannelPresets does; that method never returns
     * null, so the null branch is not reached.
     */
    public static final int getPresetCount(XMLSSLChannel channel) {
        List list = SslChannelUtilsKt.getChannelPresets(channel);
        int count = list != null ? list.size() : 0;
        return count;
    }

    /**
     * A missing preset or value gives 0.
     */
    public static final int getDmxDefault(XMLSSLPreset preset) {
        Integer value;
        int n;
        if (preset != null && (value = preset.SSLPRESETDMXDEFAULT) != null) {
            n = value;
        } else {
            n = 0;
        }
        return n;
    }

    public static final int getDmxStart(XMLSSLPreset preset) {
        Integer value;
        int n;
        if (preset != null && (value = preset.SSLPRESETDMXSTART) != null) {
            n = value;
        } else {
            n = 0;
        }
        return n;
    }

    /**
     * Defaults to 255 rather than 0, so together with the start default of 0 a preset with no
     * bounds covers the range 0 to 255.
     */
    public static final int getDmxEnd(XMLSSLPreset preset) {
        Integer value;
        int n;
        if (preset != null && (value = preset.SSLPRESETDMXEND) != null) {
            n = value;
        } else {
            n = 255;
        }
        return n;
    }

    /**
     * A missing channel or name gives "?" instead of null.
     */
    public static final String getChannelName(XMLSSLChannel channel) {
        String name = channel != null ? channel.SSLCHANNELNAME : null;
        if (name != null) return name;
        return "?";
    }

    /**
     * A missing preset or name gives "?" instead of null.
     */
    public static final String getPresetName(XMLSSLPreset preset) {
        String name = preset != null ? preset.SSLPRESETNAME : null;
        if (name != null) return name;
        return "?";
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
