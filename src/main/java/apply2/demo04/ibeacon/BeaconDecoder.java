package apply2.demo04.ibeacon;

/**
 * Reads the iBeacon fields out of the raw advertisement handed to LeScanCallback.
 * <p>
 * The record is a run of AD structures (length, type, data). The iBeacon one has type 0xFF
 * (manufacturer data) and starts with 4C 00 02 15 (Apple, iBeacon, 0x15 bytes follow), then
 * UUID (16 bytes), major (2 bytes, big-endian), minor (2 bytes, big-endian) and tx power
 * (1 signed byte).
 * <p>
 * Every advertisement reaches the scan callbacks, so a record that is not an iBeacon gives
 * "" for the UUID and "-1" for major and minor (still a number for Integer.valueOf).
 */
public class BeaconDecoder
{
	/** iBeaconのADデータ長 (type + 4C 00 02 15 + UUID + major + minor + tx power) */
	private static final int IBEACON_AD_LENGTH = 0x1A;
	private static final int UUID_LENGTH = 16;

	/** iBeaconでない時の major / minor */
	private static final String NOT_BEACON_NUMBER = "-1";

	/**
	 * UUIDを取得
	 * @param scanRecord アドバタイズデータ
	 * @return 大文字、ハイフン区切り (8-4-4-4-12) のUUID。iBeaconでない時は ""
	 */
	public static String translateUUID(byte[] scanRecord) {
		int nUuidPos = findUuidPosition(scanRecord);
		if (nUuidPos < 0) {
			return "";
		}

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < UUID_LENGTH; i++) {
			if (i == 4 || i == 6 || i == 8 || i == 10) {
				sb.append('-');
			}
			sb.append(String.format("%02X", scanRecord[nUuidPos + i] & 0xFF));
		}
		return sb.toString();
	}

	/**
	 * majorを取得
	 * @param scanRecord アドバタイズデータ
	 * @return 10進の文字列 (0〜65535)。iBeaconでない時は "-1"
	 */
	public static String translateMajor(byte[] scanRecord) {
		int nUuidPos = findUuidPosition(scanRecord);
		if (nUuidPos < 0) {
			return NOT_BEACON_NUMBER;
		}
		return String.valueOf(readUnsignedShort(scanRecord, nUuidPos + UUID_LENGTH));
	}

	/**
	 * minorを取得
	 * @param scanRecord アドバタイズデータ
	 * @return 10進の文字列 (0〜65535)。iBeaconでない時は "-1"
	 */
	public static String translateMinor(byte[] scanRecord) {
		int nUuidPos = findUuidPosition(scanRecord);
		if (nUuidPos < 0) {
			return NOT_BEACON_NUMBER;
		}
		return String.valueOf(readUnsignedShort(scanRecord, nUuidPos + UUID_LENGTH + 2));
	}

	private static int readUnsignedShort(byte[] data, int pos) {
		return ((data[pos] & 0xFF) << 8) | (data[pos + 1] & 0xFF);
	}

	/**
	 * ADストラクチャを順に見て、iBeaconのUUIDの開始位置を返す
	 * @return UUIDの位置。iBeaconのデータが無い時は -1
	 */
	private static int findUuidPosition(byte[] scanRecord) {
		if (scanRecord == null) {
			return -1;
		}
		int pos = 0;
		while (pos + 1 < scanRecord.length) {
			int nLength = scanRecord[pos] & 0xFF;
			if (nLength == 0) {
				// 残りは0埋め
				break;
			}
			int nType = scanRecord[pos + 1] & 0xFF;
			if (nType == 0xFF
					&& nLength >= IBEACON_AD_LENGTH
					&& pos + IBEACON_AD_LENGTH < scanRecord.length
					&& (scanRecord[pos + 2] & 0xFF) == 0x4C
					&& (scanRecord[pos + 3] & 0xFF) == 0x00
					&& (scanRecord[pos + 4] & 0xFF) == 0x02
					&& (scanRecord[pos + 5] & 0xFF) == 0x15) {
				return pos + 6;
			}
			pos += nLength + 1;
		}
		return -1;
	}
}
