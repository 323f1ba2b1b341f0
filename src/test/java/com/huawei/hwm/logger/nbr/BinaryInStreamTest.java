/*
 * Builds byte inputs in the Parser format with small helpers and checks how BinaryInStream decodes
 * them. The type of the default passed to read picks the conversion, a missing tag gives the
 * default back, an empty payload gives null or an empty value, and malformed bytes make the
 * constructor throw CodecException. Point decodes itself from a nested list, and dump renders the
 * parsed tree through Dumper.
 */
package com.huawei.hwm.logger.nbr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.huawei.hwm.logger.base.Bytes;
import com.huawei.hwm.logger.util.Dumper;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;

import org.junit.Test;

public class BinaryInStreamTest {

	/** A value: kind, 4-byte length, payload. */
	private static byte[] value(int _kind, byte[] _payload) {
		// Five header bytes: the kind and an int length that ByteBuffer writes big-endian, its
		// default order.
		return ByteBuffer.allocate(5 + _payload.length).put((byte) _kind).putInt(_payload.length).put(_payload).array();
	}

	private static byte[] str(int... _bytes) {
		byte[] b = new byte[_bytes.length];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) _bytes[i];
		return value(0, b);
	}

	private static byte[] text(String _s) {
		return value(0, _s.getBytes(StandardCharsets.UTF_8));
	}

	/** A list of items: tag, value, tag, value... */
	private static byte[] list(Object... _items) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < _items.length; i += 2) {
			// Each item is a 4-byte tag followed by a value that is already encoded.
			out.writeBytes(ByteBuffer.allocate(4).putInt((Integer) _items[i]).array());
			out.writeBytes((byte[]) _items[i + 1]);
		}
		return value(1, out.toByteArray());
	}

	/**
	 * Reads x from tag 1 and y from tag 2, with 0 as the default for each; encode and dump are
	 * left empty.
	 */
	public static class Point implements BinaryCodecInterface {
		int x;
		int y;

		@Override
		public void encode(BinaryOutStream _bos) {
		}

		@Override
		public void decode(BinaryInStream _bis) {
			x = _bis.read(1, 0);
			y = _bis.read(2, 0);
		}

		@Override
		public void dump(Dumper _os) {
		}
	}

	@Test
	public void decodesTaggedValues() throws CodecException {
		// Tag 2 holds 01 followed by five zero bytes, that is 1 << 40; tag 3 holds ff fe, that is
		// -2; tag 7 nests 3 and fc (-4) for Point.
		BinaryInStream in = new BinaryInStream(list(
			1, str(0x2a),
			2, str(0x01, 0, 0, 0, 0, 0),
			3, str(0xff, 0xfe),
			4, str(1),
			5, text("grüße"),
			6, str(1, 2, 3),
			7, list(1, str(3), 2, str(0xfc)),
			8, list(0, text("a"), 0, text("b"))));

		assertEquals(42, in.read(1, 0));
		// A long default reads all six bytes, giving 1 << 40 = 1099511627776.
		assertEquals(1L << 40, in.read(2, 0L));
		// The cast chooses the overload, so even a null Short default makes read decode a short.
		assertEquals(Short.valueOf((short) -2), in.read(3, (Short) null));
		// A boolean is read from the first byte, and 1 means true.
		assertEquals(true, in.read(4, false));
		assertEquals("grüße", in.read(5, "default"));
		assertArrayEquals(new byte[] {1, 2, 3}, in.read(6, (Bytes) null).getBytes());
		// The class argument lets read create a Point and run its decode on the nested list.
		Point p = in.read(7, (Point) null, Point.class);
		assertEquals(3, p.x);
		assertEquals(-4, p.y);
		// The items' tags are 0, and the elements come out in list order.
		assertEquals(Arrays.asList("a", "b"), in.read(8, (Collection<String>) null, String.class));
		// The same list read as byte arrays: element 1 is the raw bytes of "b".
		assertArrayEquals(new byte[] {'b'}, in.read(8, (Collection<byte[]>) null, byte[].class).toArray(new byte[0][])[1]);
	}

	@Test
	public void dumpShowsTheValueTree() throws CodecException {
		Dumper d = new Dumper();
		new BinaryInStream(list(7, str(0x2a), 8, list(0, text("a")))).dump(d);

		// The stream dumps as a block named after its class that holds the root value. Strings
		// show as hex, so "a" appears as 61.
		assertEquals("com.huawei.hwm.logger.nbr.BinaryInStream {\n"
			+ "  value =\n"
			+ "    list {\n"
			+ "      7 =\n"
			+ "        string = [2a]\n"
			+ "      8 =\n"
			+ "        list {\n"
			+ "          0 =\n"
			+ "            string = [61]\n"
			+ "        }\n"
			+ "    }\n"
			+ "}\n", d.toString());
	}

	@Test
	public void missingTagsGiveTheDefaultAndEmptyValuesNullOrEmpty() throws CodecException {
		// Tag 1 has an empty string payload, and tag 2 is a list whose first element is empty.
		BinaryInStream in = new BinaryInStream(list(1, str(), 2, list(0, str(), 0, str(5))));

		// Tag 9 is missing, so each of these reads returns its default.
		assertEquals(7, in.read(9, 7));
		assertEquals("d", in.read(9, "d"));
		assertEquals(Integer.valueOf(5), in.read(9, Integer.valueOf(5)));
		// An empty payload read as an Integer gives null, not the default.
		assertNull(in.read(1, Integer.valueOf(5)));
		// Read as a String, it gives the empty string, and read as a byte array, a zero-length
		// array.
		assertEquals("", in.read(1, "d"));
		assertEquals(0, in.read(1, new byte[] {9}).length);
		// The empty element is left out of the collection, leaving only 5.
		assertEquals(Arrays.asList(5L), in.read(2, (Collection<Long>) null, Long.class));
	}

	@Test
	public void malformedBytesThrow() {
		// Each input breaks a different check in Parser.take or Parser.from.
		byte[][] bad = {
			{0, 0, 0, 0, 5, 1},          // shorter than its length
			{0, 0, 0},                   // no whole length
			{7, 0, 0, 0, 0},             // unknown kind
			{0, 0, 0, 0, 0, 9},          // a byte left over
			{1, 0, 0, 0, 3, 0, 0, 0}};   // a list item cut short
		for (byte[] b : bad) {
			try {
				new BinaryInStream(b);
				// The constructor parses straight away, so reaching fail means the bytes were
				// accepted.
				fail(Arrays.toString(b));
			} catch (CodecException e) {
				// The test checks only that a message is present.
				assertTrue(e.getMessage(), e.getMessage().length() > 0);
			}
		}
	}
}
