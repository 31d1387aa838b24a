package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeCsaShow;

/**
 * A {@link XHL_CsaShow show} is a ordered list of {@link XHL_CsaScene scenes}.
 */
public class XHL_CsaShow extends XHL_Show {

	/**
	 * Creates a new instance of CSA show with the default user version.
	 */
	public XHL_CsaShow() {
		super();
		// The native show is created after the base constructor has run, so jshow is always set by
		// this class.
		jshow = NativeCsaShow.jCsaShow3();
	}

	/**
	 * Wraps an existing C++ show object.
	 *
	 * @param aJShow
	 *            C++ object.
	 */
	@SuppressWarnings("javadoc")
	public XHL_CsaShow(final long aJShow) {
		// No native object is allocated here. finalize() deletes the given pointer, so this
		// wrapper takes ownership of it.
		jshow = aJShow;
	}

	/**
	 * Creates a new instance of CSA show with the given user version.
	 *
	 * @param aUserMajorVersion
	 *            user version.
	 */
	public XHL_CsaShow(final int aUserMajorVersion) {
		super(aUserMajorVersion);
		jshow = NativeCsaShow.jCsaShow2(aUserMajorVersion);
	}

	/**
	 * Creates a new instance of CSA show with the given user version and given XHL library version
	 *
	 * @param aUserMajorVersion
	 *            user version.
	 * @param aXHLMajorVersion
	 *            the major version of the XHL library requested by this show.
	 */
	public XHL_CsaShow(final int aUserMajorVersion, final int aXHLMajorVersion) {
		super(aUserMajorVersion, aXHLMajorVersion);
		jshow = NativeCsaShow.jCsaShow1(aUserMajorVersion, aXHLMajorVersion);
	}

	/**
	 * Format and save the show to the given XHL_ByteArray.
	 * <p>
	 * Numerals will be save with the given endianness.
	 *
	 * @param aByteArray
	 * @param aEndianness
	 * @return false if an error has occurred.
	 */
	public boolean exportToByteArray(final XHL_ByteArray aByteArray, final XHL_Type.Endianness aEndianness) {
		// Every native call is guarded by jshow == 0, the state finalize() leaves behind. Each
		// method then returns its neutral value: false, 0, null or nothing.
		if (this.jshow == 0) {
			return false;
		}

		return NativeCsaShow.jexportToByteArray(this.jshow, aByteArray.getCppPtr(), aEndianness.getValue());
	}

	@SuppressWarnings("javadoc")
	@Override
	public void finalize() {
		// The pointer is deleted first and then zeroed, so any later call stops at the guards
		// instead of reaching a deleted object.
		NativeCsaShow.jdeleteCsaShow(this.jshow);
		this.jshow = 0;
	}

	/**
	 * Returns the needed memory size to load this show to the given device with the given product code.
	 *
	 * @param aDeviceTypeId
	 * @param aProductCode
	 * @return Needed memory to load this show on the device, or 0 if the show has no C++ object.
	 */
	public long getMemorySizeForDevice(final XHL_Device.XHL_DeviceTypeId aDeviceTypeId,
			final XHL.XHL_ProductCode aProductCode) {
		if (this.jshow == 0) {
			return 0;
		}

		return NativeCsaShow.jgetMemorySizeForDevice(this.jshow, aDeviceTypeId.getValue(), aProductCode.getValue());
	}

	/**
	 * Returns the scene at the given index.
	 *
	 * @param aIndex
	 * @return null if the show has no C++ object
	 */
	public XHL_CsaScene getScene(final int aIndex) {
		if (this.jshow == 0) {
			return null;
		}

		// A new wrapper is built around the returned pointer on every call.
		return new XHL_CsaScene(NativeCsaShow.jgetScene(this.jshow, aIndex));
	}

	/**
	 * Load from data contained in the given XHL_ByteArray.
	 *
	 * @param aByteArray
	 * @param aNumeralEndianness
	 * @return false if an error has occurred.
	 */
	public boolean loadFromByteArray(final XHL_ByteArray aByteArray, final XHL_Type.Endianness aNumeralEndianness) {
		if (this.jshow == 0) {
			return false;
		}

		return NativeCsaShow.jloadFromByteArray2(this.jshow, aByteArray.getCppPtr(), aNumeralEndianness.getValue());

	}

	/**
	 * Load from data contained in the given XHL_ByteArray, and adjust horizontal values.
	 *
	 * @param aByteArray
	 * @param aNumeralEndianness
	 * @param aHorizontalOffset
	 *            any value in degrees.
	 * @return false if an error has occurred.
	 */
	public boolean loadFromByteArray(final XHL_ByteArray aByteArray, final XHL_Type.Endianness aNumeralEndianness,
			final int aHorizontalOffset) {
		if (this.jshow == 0) {
			return false;
		}

		// The horizontal offset in degrees is passed through unchanged.
		return NativeCsaShow.jloadFromByteArray1(this.jshow, aByteArray.getCppPtr(), aNumeralEndianness.getValue(),
				aHorizontalOffset);

	}

	/**
	 * Remove the scene form the show
	 *
	 * @param aIndex
	 *            index of the scene to remove.
	 */
	public void removeScene(final int aIndex) {
		if (this.jshow == 0) {
			return;
		}

		NativeCsaShow.jremoveScene(this.jshow, aIndex);
	}

	/**
	 * Replace the scene by a new one.
	 *
	 * @param aIndex
	 * @param aScene
	 */
	public void setScene(final int aIndex, final XHL_CsaScene aScene) {
		if (this.jshow == 0) {
			return;
		}

		// Only the scene's native pointer is passed, so aScene must not be null.
		NativeCsaShow.jsetScene(this.jshow, aIndex, aScene.getCppPtr());
	}

}
