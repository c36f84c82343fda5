package com.eldetia.foundation.network.nwi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

// SimpleStream frames, and the smart streams that carry every packet.
public class StreamTest
{
	// the frame read back from a copy of its bytes, as a receiver gets it
	private static SimpleStream copyOf(SimpleStream out)
	{
		SimpleStream in = new SimpleStream();
		assertTrue(in.setBuffer(Arrays.copyOf(out.getBufferPtr(), out.getBufferSize()), false));
		return in;
	}

	@Test
	public void frameReadsBack() throws Exception
	{
		SimpleStream out = new SimpleStream();
		SimpleStream.Encoder enc = new SimpleStream.Encoder(out);
		enc.encode1((byte) -7);
		enc.encode2((short) -12345);
		enc.encode4(0x89abcdef);
		enc.encode8(0x0123456789abcdefL);
		enc.encodeString("h\u00e9llo \u4e16\u754c");
		enc.encodeBinary(new byte[] { 1, 2, 3, 4, 5 }, 3);

		SimpleStream.Decoder dec = new SimpleStream.Decoder(copyOf(out));
		assertEquals(-7, dec.decode1());
		assertEquals(-12345, dec.decode2());
		assertEquals(0x89abcdef, dec.decode4());
		assertEquals(0x0123456789abcdefL, dec.decode8());
		assertEquals("h\u00e9llo \u4e16\u754c", dec.decodeString());
		byte[] bin = new byte[3];
		assertEquals(3, dec.decodeBinary(bin, 0));
		assertArrayEquals(new byte[] { 1, 2, 3 }, bin);
	}

	@Test
	public void damagedFrameRefused()
	{
		SimpleStream out = new SimpleStream();
		new SimpleStream.Encoder(out).encode4(42);
		byte[] good = Arrays.copyOf(out.getBufferPtr(), out.getBufferSize());
		SimpleStream in = new SimpleStream();

		byte[] bad = good.clone();
		bad[0] ^= 1;
		assertFalse("start marker", in.setBuffer(bad, false));
		bad = good.clone();
		ObjInt.assignValueToBuffer(good.length - SimpleStream.EXTRA_SIZE + 1, bad, 4, 4);
		assertFalse("length one beyond the array", in.setBuffer(bad, false));
		bad = good.clone();
		bad[bad.length - 1] ^= 1;
		assertFalse("end marker", in.setBuffer(bad, false));
		assertFalse("shorter than the markers", in.setBuffer(Arrays.copyOf(good, 11), false));
		try
		{
			new SimpleStream.Decoder(in).decode4();
			fail("a refused frame gave a value");
		}
		catch (IllegalStateException e)
		{
		}
	}

	@Test
	public void lengthTags() throws Exception
	{
		byte[] b100 = new byte[100];
		for (int i = 0; i < b100.length; i++)
			b100[i] = (byte) i;
		char[] c = new char[20000];
		Arrays.fill(c, 'x');
		c[c.length - 1] = 'z';
		String s20000 = new String(c);

		SimpleStream out = new SimpleStream();
		SimpleStream.Encoder enc = new SimpleStream.Encoder(out);
		enc.encodeString("abcdefghij");
		enc.encodeBinary(b100, 100);
		enc.encodeString(s20000);
		// 1-byte tag at 8, 2-byte tag at 8 + 1 + 20, 4-byte tag at 29 + 2 + 100
		byte[] frame = out.getBufferPtr();
		assertEquals(0, frame[8] & 3);
		assertEquals(1, frame[29] & 3);
		assertEquals(2, frame[131] & 3);
		assertEquals(SimpleStream.EXTRA_SIZE + 1 + 20 + 2 + 100 + 4 + 40000, out.getBufferSize());

		SimpleStream.Decoder dec = new SimpleStream.Decoder(copyOf(out));
		assertEquals("abcdefghij", dec.decodeString());
		byte[] bin = new byte[100];
		assertEquals(100, dec.decodeBinary(bin, 0));
		assertArrayEquals(b100, bin);
		assertEquals(s20000, dec.decodeString());
		try
		{
			dec.decode1();
			fail("read past the payload end");
		}
		catch (IllegalStateException e)
		{
		}
	}

	// the same fields every time; the buffer's array is longer than the length given
	private static OSmartStream smart(boolean encrypt) throws Exception
	{
		OSmartStream out = new OSmartStream();
		out.encode1((byte) -3);
		out.encode8(Long.MIN_VALUE + 5);
		out.encodeStringToUnicode("h\u00e9llo");
		out.encodeBuffer(new byte[] { 9, 8, 7, 6, 5, 4 }, 4);
		out.encode2((short) 0x1234);
		out.encode4(0xdeadbeef);
		out.compressBuffer(true, encrypt, 0x2468ace0);
		return out;
	}

	private static byte[] wire(OSmartStream out)
	{
		return Arrays.copyOf(out.m_compBuf.getBuffer(), out.m_compBuf.getSize());
	}

	private static ISmartStream read(OSmartStream out)
	{
		ISmartStream in = new ISmartStream();
		ObjInt readed = new ObjInt(0);
		assertTrue(in.setBuffer(wire(out), readed));
		assertEquals(out.m_compBuf.getSize(), readed.m_value);
		return in;
	}

	@Test
	public void smartStreamReadsBack() throws Exception
	{
		OSmartStream out = smart(true);
		ISmartStream in = read(out);
		assertEquals(-3, in.decode1());
		assertEquals(Long.MIN_VALUE + 5, in.decode8());
		assertEquals("h\u00e9llo", in.decodeUnicodeToString());
		assertArrayEquals(new byte[] { 9, 8, 7, 6 }, in.decodeBuffer());
		assertEquals(0x1234, in.decode2());
		assertEquals(0xdeadbeef, in.decode4());
		assertTrue(in.checkSignature());

		// the body after the 16-byte head is really encrypted
		byte[] enc = wire(out);
		byte[] plain = wire(smart(false));
		assertEquals(plain.length, enc.length);
		assertFalse(Arrays.equals(Arrays.copyOfRange(enc, 16, enc.length), Arrays.copyOfRange(plain, 16, plain.length)));

		// decode4 where encode2 was written, then decode2: the signature tells (it is 32 bits wide and
		// shifted left by each later field, so a swap this close to the end is what it can catch)
		in = read(out);
		in.decode1();
		in.decode8();
		in.decodeUnicodeToString();
		in.decodeBuffer();
		in.decode4();
		in.decode2();
		assertFalse(in.checkSignature());

		assertFalse(new ISmartStream().setBuffer(new byte[] { 0x17, 0, 0, 0 }, new ObjInt(0)));
		// cut short, in the body or the head, or a raw length beyond the data: refused, not read past the end
		byte[] whole = wire(out);
		assertFalse(new ISmartStream().setBuffer(Arrays.copyOf(whole, whole.length - 1), new ObjInt(0)));
		assertFalse(new ISmartStream().setBuffer(Arrays.copyOf(whole, 2), new ObjInt(0)));
		whole[5] = 1;
		assertFalse(new ISmartStream().setBuffer(whole, new ObjInt(0)));
	}

	// an object's header keeps its main code when the sub code and version are 128 or more
	@Test
	public void objectReadsBack()
	{
		SimpleStream.SimpleStreamSerializable obj = new SimpleStream.SimpleStreamSerializable((short) 0x1234, (byte) 0x90, (byte) 0xa0)
		{
			protected boolean onSerialize(SimpleStream.SerializableEncoder encoder, SimpleStream stream)
			{
				encoder.encode4(5);
				return true;
			}

			protected boolean onDeSerialize(SimpleStream.SerializableDecoder decoder, SimpleStream stream)
			{
				return decoder.decode4() == 5 && decoder.getVersion() == (byte) 0xa0;
			}
		};
		SimpleStream out = new SimpleStream();
		assertTrue(obj.serialize(out));
		assertTrue(obj.deSerialize(copyOf(out)));
	}
}
