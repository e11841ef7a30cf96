/*
 * Builds a serial frame with SendDatas.AddSendData and checks its header, payload and CRC.
 * Changing one payload byte must make the CRC check fail.
 */
package sendData;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class SendDatasTest {

	/** A serial frame: 0xAA 0xAA, length, sender, device type, command, target, payload, checksum. */
	@Test
	public void serialFrameCarriesHeaderPayloadAndChecksum() {
		byte[] frame = SendDatas.AddSendData(0x0031, 1, 2, new byte[] { 3, 100, 0, 0 });

		// 17 bytes: 2 header, 9 fixed fields, 4 payload and 2 checksum. The length byte 15 counts
		// everything after the header: 17 - 2.
		assertEquals(2 + 9 + 4 + 2, frame.length);
		assertArrayEquals(new byte[] { (byte) 0xAA, (byte) 0xAA, 15, (byte) 250, (byte) 251, 0x01, (byte) 0xA8,
				0x00, 0x31, 1, 2, 3, 100, 0, 0 }, Arrays.copyOf(frame, 15));

		byte[] body = Arrays.copyOfRange(frame, 2, frame.length);
		assertTrue(CRC.DataCRC(body, body.length));
		// body[9] is frame byte 11, the first payload value; changing 3 to 4 must fail the CRC.
		body[9] = 4;
		assertFalse(CRC.DataCRC(body, body.length));
	}
}
