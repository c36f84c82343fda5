/*
 * Builds and reads a framed byte buffer: a four-byte start marker, a four-byte payload length, the
 * payload, then a four-byte end marker. All reads and writes go through one shared cursor,
 * m_bufPtr, which is an absolute index into m_buf. Encoder appends fixed-size integers, tagged
 * length prefixes, UTF-16LE strings and byte runs, growing the array in 4096-byte blocks. Decoder
 * reads them back in the same order and checks each read against the payload end. setBuffer adopts
 * an incoming frame after checking its markers and length, and getBufferPtr stamps the header and
 * end marker before handing out the array. SimpleStreamSerializable, SerializableEncoder and
 * SerializableDecoder wrap each object in a header word and a byte count, so a reader can stop at
 * the object's end and skip to it.
 */
package com.eldetia.foundation.network.nwi;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;

public class SimpleStream {

    /**
     * Holds the whole frame; null until a buffer is allocated or adopted, and replaced by a bigger
     * array when writes outgrow it.
     */
    private byte[] m_buf;

    /**
     * True when m_buf is the caller's array from setBuffer(buf, true); the next write then
     * discards it and starts a fresh buffer instead of writing into the caller's array.
     */
    private boolean m_bReference;

    /**
     * Payload bytes only, without the 12 bytes of markers and length field; the payload end offset
     * used by every decoder check is m_bufLen + 8.
     */
    private int m_bufLen;

    /**
     * Allocated capacity; writes grow the array once the cursor plus the request would reach into
     * the last four bytes kept for the end marker.
     */
    private int m_bufMaxLen;

    /**
     * Cursor shared by encoding and decoding; 8 is the payload start, just past the start marker
     * and length field. Encoding advances it, so call resetPtr before decoding what was just
     * written.
     */
    private int m_bufPtr;

    /**
     * Every Encoder and Decoder method checks this first and throws IllegalStateException while it
     * is false.
     */
    private boolean m_isValid;

    public static final int START_MARKER = 2083380;

    public static final int END_MARKER = 9048478;

    public static final int BLOCK_SIZE = 0x1000;

    public static final int START_MARKER_SIZE = 4;

    public static final int END_MARKER_SIZE = 4;

    public static final int BUF_LEN_SIZE = 4;

    /**
     * Frame overhead of 12 bytes: the payload sits between an 8-byte prefix and a 4-byte suffix.
     */
    public static final int EXTRA_SIZE = START_MARKER_SIZE + END_MARKER_SIZE + BUF_LEN_SIZE;

    public SimpleStream()
    {
        resetBuffer();
        // requestBuffer sees an invalid stream, resets again and allocates getBlockSize(1024 + 12)
        // = 4096 bytes, writes the start marker and sets the cursor to 8; the length and end
        // marker are written later by getBufferPtr.
        requestBuffer(1024);
    }

    /**
     * Drops the array and clears every field, leaving the stream invalid until requestBuffer or
     * setBuffer succeeds.
     */
    private void resetBuffer()
    {
        m_buf = null;
        m_bReference = false;
        m_bufLen = 0;
        m_bufMaxLen = 0;
        m_bufPtr = 0;
        m_isValid = false;
    }

    /**
     * Makes room for bufSize more bytes at the cursor and always returns true. A referenced or
     * invalid stream is first discarded, so writing after setBuffer(buf, true) starts an empty
     * payload instead of appending.
     */
    private boolean requestBuffer(int bufSize)
    {
        boolean bRet = true;

        if (m_bReference || !m_isValid)
            resetBuffer();

        if (m_buf == null)
        {
            // The first allocation holds the request plus the 12 bytes of overhead.
            m_bufMaxLen = getBlockSize(bufSize + EXTRA_SIZE);
            m_buf = new byte[m_bufMaxLen];
            m_bufLen = 0;
            m_isValid = true;
            ObjInt.assignValueToBuffer(START_MARKER, m_buf, 0, START_MARKER_SIZE);
            m_bufPtr = START_MARKER_SIZE + BUF_LEN_SIZE;
        }
        else
            if (m_bufPtr + bufSize > m_bufMaxLen - END_MARKER_SIZE)
            {
                // Grows so the cursor, the request and the end marker fit; e.g. cursor 4090 and
                // request 8 in a 4096 array gives getBlockSize(4102) = 8192. Only the bytes before
                // the cursor are carried over.
                int newBufLen = getBlockSize(m_bufPtr + bufSize + END_MARKER_SIZE);
                byte newBuf[] = new byte[newBufLen];
                System.arraycopy(m_buf, 0, newBuf, 0, m_bufPtr);
                m_buf = newBuf;
                m_bufMaxLen = newBufLen;
            }

        return bRet;
    }

    /**
     * Rounds up to the next multiple of 4096 strictly above x, so an exact multiple gets one extra
     * block: 1036 gives 4096, 4096 gives 8192.
     */
    private int getBlockSize(int x)
    {
        return (x / BLOCK_SIZE + 1) * BLOCK_SIZE;
    }

    public boolean isValid()
    {
        return m_isValid;
    }

    /**
     * Adopts a complete frame from buf. It either shares the array (bReference true) or copies the
     * payload into an array of exactly m_bufLen + 12 bytes, and leaves the cursor at the payload
     * start for decoding. Bad markers or a bad length field return false and leave the stream
     * invalid; a null buf returns false without touching the current state.
     */
    public boolean setBuffer(byte[] buf, boolean bReference)
    {
        boolean bRet = false;

        if (buf == null)
            return bRet;

        resetBuffer();
        if (buf.length < EXTRA_SIZE)
            return bRet;

        if ((int)ObjInt.extractValueFromBuffer(buf, 0, START_MARKER_SIZE) != START_MARKER)
            return bRet;

        m_bufLen = (int)ObjInt.extractValueFromBuffer(buf, START_MARKER_SIZE, BUF_LEN_SIZE);
        // Rejects a negative length or one that would put the end marker past the array; e.g. a
        // 20-byte buf allows at most 8 payload bytes.
        if (m_bufLen < 0 || m_bufLen > buf.length - EXTRA_SIZE)
        {
            resetBuffer();
            return bRet;
        }
        
        // The end marker must sit right after the payload, at offset m_bufLen + 8; any bytes after
        // it are ignored.
        if ((int)ObjInt.extractValueFromBuffer(buf, m_bufLen + START_MARKER_SIZE + BUF_LEN_SIZE, END_MARKER_SIZE) ==
			END_MARKER)
        {
            bRet = true;
            m_bReference = bReference;
            if (bReference)
            {
                // Shared array: later getBufferPtr calls write into the caller's array.
                m_buf = buf;
            }
            else
            {
                // The copy gets markers and payload; its length field stays zero here until
                // getBufferPtr writes it.
                m_buf = new byte[m_bufLen + EXTRA_SIZE];
                ObjInt.assignValueToBuffer(START_MARKER,
                		m_buf,
                		0,
                		START_MARKER_SIZE);
                System.arraycopy(
                		buf,
                		START_MARKER_SIZE + BUF_LEN_SIZE,
                		m_buf,
                		START_MARKER_SIZE + BUF_LEN_SIZE,
                		m_bufLen);
                ObjInt.assignValueToBuffer(
                		END_MARKER,
                		m_buf, 
                		m_bufLen + START_MARKER_SIZE + BUF_LEN_SIZE,
                		END_MARKER_SIZE);
                m_bufMaxLen = m_bufLen + EXTRA_SIZE;
            }
        }

        if (bRet)
        {
            m_bufPtr = START_MARKER_SIZE + BUF_LEN_SIZE;
            m_isValid = true;
        }

        // Reached on an end-marker mismatch, where m_bufLen was already set from buf.
        if (!bRet)
            resetBuffer();

        return bRet;
    }

    /**
     * Rewinds the cursor to the payload start without changing m_bufLen, so data just encoded can
     * be decoded from the beginning.
     */
    public void resetPtr()
    {
        m_bufPtr = START_MARKER_SIZE + BUF_LEN_SIZE;
    }
    
    /**
     * Writes the start marker, current payload length and end marker into m_buf and returns the
     * array itself, not a copy. Only the first getBufferSize() bytes form the frame; the array is
     * usually longer. E.g. after one encode4 the frame is 16 bytes with the end marker at offset
     * 12, in the four bytes requestBuffer kept free after the cursor.
     */
    public byte[] getBufferPtr()
    {
        ObjInt.assignValueToBuffer(START_MARKER,
        		m_buf,
        		0,
        		START_MARKER_SIZE);
        ObjInt.assignValueToBuffer(m_bufLen,
        		m_buf,
        		START_MARKER_SIZE,
        		BUF_LEN_SIZE);
        ObjInt.assignValueToBuffer(END_MARKER,
        		m_buf,
        		m_bufLen + START_MARKER_SIZE + BUF_LEN_SIZE,
        		END_MARKER_SIZE);
        return m_buf;
    }
    
    /**
     * Frame size in bytes: payload plus 12.
     */
    public int getBufferSize()
    {
        return m_bufLen + EXTRA_SIZE;
    }

    /**
     * Appends values at the wrapped stream's cursor: each write asks requestBuffer for room,
     * stores the bytes with ObjInt, then advances m_bufPtr and m_bufLen by the same count.
     */
    public static class Encoder {

        protected SimpleStream m_stream;

        public Encoder(SimpleStream stream)
        {
            m_stream = stream;
        }

        /**
         * Writes a length prefix whose two low bits give its size. Tag 0 is one byte holding len
         * << 2 for len below 64, tag 1 two bytes for len below 16384, and tag 2 four bytes for len
         * below 2^30. Tag 3 is a lone byte 3 followed by the raw four-byte length. E.g. 5 becomes
         * the byte 20, 100 the short 401, 20000 the int 80002.
         */
        protected void encodeLen(int len) throws IllegalStateException
        {
            if (!m_stream.isValid())
            {
                throw new IllegalStateException();
            }
            
            // A negative len also passes this test and takes the one-byte form.
            if (len < (1 << 6))
            {
                byte encVal = (byte)len;
                encVal = (byte)((ObjInt.toUnsignedInt(encVal)) << 2 | 0x0L);
                if (m_stream.requestBuffer(1))
                {
	                ObjInt.assignValueToBuffer(encVal, m_stream.m_buf, m_stream.m_bufPtr, 1);
	                m_stream.m_bufPtr += 1;
	                m_stream.m_bufLen += 1;
                }
            }
            else
            if (len < (1 << 14))
            {
                short encVal = (short)len;
                // Decoder reads the tag from the byte at the cursor, so this form round-trips only
                // if ObjInt stores the low-order byte first.
                encVal = (short)((ObjInt.toUnsignedInt(encVal)) << 2 | 0x1L);
                if (m_stream.requestBuffer(2))
                {
	                ObjInt.assignValueToBuffer(encVal, m_stream.m_buf, m_stream.m_bufPtr, 2);
	                m_stream.m_bufPtr += 2;
	                m_stream.m_bufLen += 2;
                }
            }
            else
            if (len < (1 << 30))
            {
                int encVal = len;
                encVal = (int)((ObjInt.toUnsignedInt(encVal)) << 2 | 0x2L);
                if (m_stream.requestBuffer(4))
                {
	                ObjInt.assignValueToBuffer(encVal, m_stream.m_buf, m_stream.m_bufPtr, 4);
	                m_stream.m_bufPtr += 4;
	                m_stream.m_bufLen += 4;
                }
            }
            else
            {
                // Lengths of 2^30 and above leave no room for the tag in four bytes, so the tag
                // gets its own byte.
                byte encVal1 = 3;
                int encVal2 = len;
                if (m_stream.requestBuffer(5))
                {
		            ObjInt.assignValueToBuffer(encVal1, m_stream.m_buf, m_stream.m_bufPtr, 1);
		            m_stream.m_bufPtr += 1;
		            m_stream.m_bufLen += 1;
	
		            ObjInt.assignValueToBuffer(encVal2, m_stream.m_buf, m_stream.m_bufPtr, 4);
		            m_stream.m_bufPtr += 4;
		            m_stream.m_bufLen += 4;
                }
            }
        }

        /**
         * Fixed-width writers store exactly their width with no tag, so the reader must call the
         * matching decodeN in the same order.
         */
        public void encode1(byte val) throws IllegalStateException
        {
            if (!m_stream.isValid())
            {
                throw new IllegalStateException();
            }
            if (m_stream.requestBuffer(1))
            {
            ObjInt.assignValueToBuffer(val, m_stream.m_buf, m_stream.m_bufPtr, 1);
	            m_stream.m_bufPtr += 1;
	            m_stream.m_bufLen += 1;
            }
        }

        public void encode2(short val) throws IllegalStateException
        {
            if (!m_stream.isValid())
            {
                throw new IllegalStateException();
            }
            if (m_stream.requestBuffer(2))
            {
	            ObjInt.assignValueToBuffer(val, m_stream.m_buf, m_stream.m_bufPtr, 2);
	            m_stream.m_bufPtr += 2;
	            m_stream.m_bufLen += 2;
            }
        }

        public void encode4(int val) throws IllegalStateException
        {
            if (!m_stream.isValid())
            {
                throw new IllegalStateException();
            }
            if (m_stream.requestBuffer(4))
            {
	            ObjInt.assignValueToBuffer(val, m_stream.m_buf, m_stream.m_bufPtr, 4);
	            m_stream.m_bufPtr += 4;
	            m_stream.m_bufLen += 4;
            }
        }

        public void encode8(long val) throws IllegalStateException
        {
            if (!m_stream.isValid())
            {
                throw new IllegalStateException();
            }
            if (m_stream.requestBuffer(8))
            {
	            ObjInt.assignValueToBuffer(val, m_stream.m_buf, m_stream.m_bufPtr, 8);
	            m_stream.m_bufPtr += 8;
	            m_stream.m_bufLen += 8;
            }
        }

        /**
         * Writes the char count as a length prefix, then two UTF-16LE bytes per char. A null val
         * writes nothing, not even a length. An empty string writes only the prefix byte 0, which
         * decodeString turns back into an empty string.
         */
        public void encodeString(String val) throws CharacterCodingException, IllegalStateException
        {
            if (!m_stream.isValid())
            {
                throw new IllegalStateException();
            }
            if (null == val)
            {
                return;
            }

            int len = val.length();
            encodeLen(len);
            
            if (m_stream.requestBuffer(len << 1))
            {
	            // encode throws CharacterCodingException on an unpaired surrogate. The returned
	            // buffer's backing array can be longer than its content, in which case the size
	            // check below throws instead. Either way the length prefix is already written.
	            byte bytes[] = Charset.forName("UTF-16LE").newEncoder().encode(CharBuffer.wrap(val)).array();
	
	            if (bytes.length != len << 1)
	            {
	                throw new CharacterCodingException();
	            }
	
	            System.arraycopy(bytes, 0, m_stream.m_buf, m_stream.m_bufPtr, len << 1);
	            m_stream.m_bufPtr += len << 1;
	            m_stream.m_bufLen += len << 1;
            }
        }

        /**
         * Writes len as a length prefix, then val[0..len). A null val writes nothing; a len above
         * val.length makes arraycopy throw after the prefix is written. A len of 0 writes only the
         * prefix, which decodeBinary rejects.
         */
        public void encodeBinary(byte[] val, int len) throws IllegalStateException
        {
            if (!m_stream.isValid())
            {
                throw new IllegalStateException();
            }
            if (null == val)
            {
                return;
            }

            encodeLen(len);
            if (m_stream.requestBuffer(len))
            {
	            System.arraycopy(val, 0, m_stream.m_buf, m_stream.m_bufPtr, len);
	            m_stream.m_bufPtr += len;
	            m_stream.m_bufLen += len;
            }
        }

    }

    /**
     * Reads values back from the cursor in the order they were written; every read first checks
     * that it ends at or before the payload end, m_bufLen + 8, and throws IllegalStateException
     * otherwise.
     */
    public static class Decoder {

        protected SimpleStream m_stream;

        public Decoder(SimpleStream stream)
        {
            m_stream = stream;
        }

        /**
         * Inverse of encodeLen. Only one byte is checked up front; each wider form checks its own
         * width before reading.
         */
        protected int decodeLen() throws IllegalStateException
        {
            int retVal = 0;

            if (!m_stream.isValid() || m_stream.m_bufPtr + 1 > m_stream.m_bufLen + START_MARKER_SIZE + BUF_LEN_SIZE)
            {
                throw new IllegalStateException();
            }
            
            // The tag is the low two bits of the first byte, read before the value's width is
            // known.
            int encodeType =
                (m_stream.m_buf[m_stream.m_bufPtr] & 0x3);
            
            switch (encodeType)
            {
                case 0:
                {
                    byte retVal8 = (byte)ObjInt.extractValueFromBuffer(m_stream.m_buf, m_stream.m_bufPtr, 1);
                    // Masks to unsigned before shifting out the tag; e.g. byte 20 gives 5.
                    retVal = (retVal8 & 0xff) >> 2;
                    m_stream.m_bufPtr += 1;
                }
                break;
                
                case 1:
                {
                	if (m_stream.m_bufPtr + 2 <= m_stream.m_bufLen + START_MARKER_SIZE + BUF_LEN_SIZE)
					{
						short retVal16 = (short)ObjInt.extractValueFromBuffer(m_stream.m_buf, m_stream.m_bufPtr, 2);
						// The two-byte form keeps 14 bits: 401 gives 100.
						retVal = (retVal16 & 0xffff) >> 2;
						m_stream.m_bufPtr += 2;
					}                    
					else
						throw new IllegalStateException();
                }
                break;
                
                case 2:
                {
                	if (m_stream.m_bufPtr + 4 <= m_stream.m_bufLen + START_MARKER_SIZE + BUF_LEN_SIZE)
					{
						int retVal32 = (int)ObjInt.extractValueFromBuffer(m_stream.m_buf, m_stream.m_bufPtr, 4);
						// Unsigned shift, so a stored value with its top bit set does not come
						// back negative; 80002 gives 20000.
						retVal = retVal32 >>> 2;
						m_stream.m_bufPtr += 4;
					}
					else
						throw new IllegalStateException();
                }
                break;
                
                case 3:
                {
                	if (m_stream.m_bufPtr + 5 <= m_stream.m_bufLen + START_MARKER_SIZE + BUF_LEN_SIZE)
					{
						// Skips the tag byte and takes the raw four bytes, which can be negative.
						retVal = (int)ObjInt.extractValueFromBuffer(m_stream.m_buf, m_stream.m_bufPtr + 1, 4);
						m_stream.m_bufPtr += 5;
					}
					else
						throw new IllegalStateException();
                }
                break;
                
                default:
                    throw new IllegalStateException();
            }

            return retVal;
        }

        public byte decode1() throws IllegalStateException
        {
            if (!m_stream.isValid() || m_stream.m_bufPtr + 1 > m_stream.m_bufLen + START_MARKER_SIZE + BUF_LEN_SIZE)
            {
                throw new IllegalStateException();
            }

            byte retVal = (byte)ObjInt.extractValueFromBuffer(m_stream.m_buf, m_stream.m_bufPtr, 1);
            m_stream.m_bufPtr += 1;
            return retVal;
        }

        public short decode2() throws IllegalStateException
        {
            if (!m_stream.isValid() || m_stream.m_bufPtr + 2 > m_stream.m_bufLen + START_MARKER_SIZE + BUF_LEN_SIZE)
            {
                throw new IllegalStateException();
            }

            short retVal = (short)ObjInt.extractValueFromBuffer(m_stream.m_buf, m_stream.m_bufPtr, 2);
            m_stream.m_bufPtr += 2;
            return retVal;
        }

        public int decode4() throws IllegalStateException
        {
            if (!m_stream.isValid() || m_stream.m_bufPtr + 4 > m_stream.m_bufLen + START_MARKER_SIZE + BUF_LEN_SIZE)
            {
                throw new IllegalStateException();
            }

            int retVal = (int)ObjInt.extractValueFromBuffer(m_stream.m_buf, m_stream.m_bufPtr, 4);
            m_stream.m_bufPtr += 4;
            return retVal;
        }

        public long decode8() throws IllegalStateException
        {
            if (!m_stream.isValid() || m_stream.m_bufPtr + 8 > m_stream.m_bufLen + START_MARKER_SIZE + BUF_LEN_SIZE)
            {
                throw new IllegalStateException();
            }

            long retVal = ObjInt.extractValueFromBuffer(m_stream.m_buf, m_stream.m_bufPtr, 8);
            m_stream.m_bufPtr += 8;
            return retVal;
        }
        
        /**
         * Reads a length prefix, then that many UTF-16LE chars. A length of 0 gives an empty
         * string. A negative length, or one needing more bytes than the payload has left, throws
         * after decodeLen has already moved the cursor past the prefix.
         */
        public String decodeString() throws IllegalStateException, CharacterCodingException
        {
            if (!m_stream.isValid())
            {
                throw new IllegalStateException();
            }
            int len = decodeLen();
            String retVal;
            // Shifting the remaining byte count right turns it into whole chars: 9 bytes left
            // allow at most 4 chars.
            if (len > 0 && len <= (m_stream.m_bufLen + START_MARKER_SIZE + BUF_LEN_SIZE - m_stream.m_bufPtr) >> 1)
            {
                byte[] bytes = new byte[len << 1];
                System.arraycopy(m_stream.m_buf, m_stream.m_bufPtr, bytes, 0, len << 1);
                m_stream.m_bufPtr += len << 1;
                retVal = Charset.forName("UTF-16LE").newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
            }
            else
                if (0 != len)
                {
                    throw new IllegalStateException();
                }
                else
                {
                    retVal = "";
                }
            return retVal;
        }
        
        /**
         * Reads a length prefix and copies the bytes into val, which must hold at least the
         * returned count. bufLen 0 means no limit; otherwise at most bufLen bytes are copied, but
         * the cursor still skips the whole run so the next field stays aligned. E.g. len 10,
         * bufLen 4 copies 4, advances 10 and returns 4. Unlike decodeString, a zero length throws.
         */
        public int decodeBinary(byte[] val, int bufLen) throws IllegalStateException
        {
            if (!m_stream.isValid())
            {
                throw new IllegalStateException();
            }
            int len = decodeLen();
            if (len > 0 && len <= m_stream.m_bufLen + START_MARKER_SIZE + BUF_LEN_SIZE - m_stream.m_bufPtr)
            {
                int retVal = bufLen == 0 ? len : Math.min(len, bufLen);
                System.arraycopy(m_stream.m_buf, m_stream.m_bufPtr, val, 0, retVal);
                m_stream.m_bufPtr += len;
                return retVal;
            }
            else
            {
                throw new IllegalStateException();
            }
        }

    }
    
    /**
     * Base for objects written as a framed record: an int header of mainCode << 16 | subCode << 8
     * | version, an int byte count, then the body from onSerialize. Subclasses override
     * onSerialize and onDeSerialize. Reading checks only the main code; the decoded version comes
     * from the decoder's getVersion.
     */
    public static class SimpleStreamSerializable implements Serializable
    {
        protected short m_objectMainCode;
        
        protected byte m_objectSubCode;
        
        protected byte m_objectVersion;
        
        
        // constructors
        
        public SimpleStreamSerializable(short objectMainCode, byte objectSubCode, byte objectVersion)
        {
            m_objectMainCode = objectMainCode;
            m_objectSubCode = objectSubCode;
            m_objectVersion = objectVersion;
        }

        /**
         * Copies rhs into this by serializing rhs into a fresh stream, rewinding it and
         * deserializing. Both result flags are ignored, so on a main-code mismatch this is left
         * unchanged.
         */
        public SimpleStreamSerializable assign(SimpleStreamSerializable rhs)
        {
            SimpleStream stream = new SimpleStream();
            rhs.serialize(stream);
            // serialize leaves the cursor after the record, so it is rewound before reading.
            stream.resetPtr();
            deSerialize(stream);
            return this;
        }

        // serialize
        
        @Override
        public boolean serialize(SimpleStream stream)
        {
            // The constructor writes the header and a zero byte count before the body.
            SerializableEncoder encoder = new SerializableEncoder(stream, this);
            boolean ret = onSerialize(encoder, stream);
            // Patches the byte count with the body size; it runs even when onSerialize returns
            // false, so the record is always closed.
            encoder.dispose();
            return ret;
        }

        @Override
        public boolean deSerialize(SimpleStream stream)
        {
            boolean ret;
            // The constructor reads the header and byte count, moving the cursor past them; it
            // throws IllegalStateException if fewer than eight payload bytes remain.
            SerializableDecoder decoder = new SerializableDecoder(stream, this);
            // On a main-code mismatch dispose is skipped, so the cursor stays just after the eight
            // header bytes.
            if (!decoder.isValid())
                ret = false;
            else
            {
                ret = onDeSerialize(decoder, stream);
                // Moves the cursor to the record end even when onDeSerialize stopped early, so the
                // next record is read from its start.
                decoder.dispose();
            }
            return ret;
        }

        // the following two functions need to be overwritten by derived class
        
        protected boolean onSerialize(SerializableEncoder encoder, SimpleStream stream)
        {
            // The default writes no body, so serialize emits an empty record and returns false.
            return false;
        }

        protected boolean onDeSerialize(SerializableDecoder decoder, SimpleStream stream)
        {
            // The default reads nothing and returns false; dispose still skips the whole body.
            return false;
        }

    }

    /**
     * Frames one record: construct it, encode the body through it, then call dispose once to fill
     * in the byte count.
     */
    public static class SerializableEncoder extends Encoder
    {
        protected int m_objectLen;

        /**
         * Offset of the byte-count field; an offset stays correct when requestBuffer replaces the
         * array.
         */
        protected int m_lenPtr;


        public void checkFunction()
        {
        }
        
        
        // constructors
        
        public SerializableEncoder(SimpleStream stream, SimpleStreamSerializable serializable)
        {
            super(stream);
            // Sub code and version are masked so a negative byte does not sign-extend over the
            // upper bits. The main code fills the top sixteen bits; e.g. -2 gives 0xFFFE0000, and
            // the decoder's arithmetic shift recovers -2.
            int objectHeader = serializable.m_objectMainCode << 16 |
            (serializable.m_objectSubCode & 0xff) << 8 |
            (serializable.m_objectVersion & 0xff);
            m_objectLen = 0;
            // Points past the four header bytes about to be written, at the count placeholder; on
            // a fresh stream the header goes at 8 and the count at 12.
            m_lenPtr = m_stream.m_bufPtr + 4;
            encode4(objectHeader);
            encode4(0);
        }

        // destructor
        
        public void dispose()
        {
            closeObjectData();
        }
        
        
        // data
        
        protected int closeObjectData()
        {
            if (m_stream.isValid())
            {
                // Counts every byte written after the count field; e.g. count at 12 and cursor at
                // 20 after one encode4 gives 20 - 12 - 4 = 4.
                m_objectLen = m_stream.m_bufPtr - m_lenPtr - 4;
                ObjInt.assignValueToBuffer(m_objectLen, m_stream.m_buf, m_lenPtr, 4);
            }
            return m_objectLen;
        }

    }

    /**
     * Decoder limited to one record: besides the payload bound, every read must end within
     * m_startPtr + m_objectLen.
     */
    public static class SerializableDecoder extends Decoder
    {
        protected int m_objectLen;

        protected byte m_decodedVersion;

        /**
         * Cursor position right after the header and byte count, where the body starts.
         */
        protected int m_startPtr;

        /**
         * True only when the record's main code matched; the base checks still use the stream's
         * own flag through m_stream.
         */
        protected boolean m_isValid;


        // constructors
        
        public SerializableDecoder(SimpleStream stream, SimpleStreamSerializable serializable)
        {
            super(stream);
            // Calls the base reads directly because this class's decode4 checks against m_startPtr
            // + m_objectLen, both still 0 here, and would throw.
            int objectHeader = super.decode4();
            
            m_objectLen = super.decode4();
            m_startPtr =
            m_stream.m_bufPtr;
           
            // The arithmetic shift drops sub code and version and keeps the main code's sign,
            // matching the short it is compared with. The sub code is never compared.
            if (objectHeader >> 16 == serializable.m_objectMainCode)
            {
                m_isValid = true;
                // Only the low byte, so a version written as a negative byte comes back the same.
                m_decodedVersion = (byte)(objectHeader & 0xff);
            }
            else
                m_isValid = false;
        }


        // destructor
        
        public void dispose()
        {
            if (m_isValid)
            {
                // Skips any unread body bytes but never past the payload end; e.g. body start 16,
                // count 40 and payload end 30 leave the cursor at 30.
                m_stream.m_bufPtr = Math.min(m_startPtr + m_objectLen, m_stream.m_bufLen + START_MARKER_SIZE + BUF_LEN_SIZE);
            }
        }
        
        
        // data
        
        public int getVersion()
        {
            // Meaningful only when isValid is true; otherwise it stays 0.
            return m_decodedVersion;
        }

        public boolean isValid()
        {
            return m_isValid;
        }

        // override protected functions
        
        @Override
        protected int decodeLen() throws IllegalStateException
        {
            int retVal = 0;

            // Same as the base decodeLen, except each form must also end within the record body.
            if (!m_stream.isValid() || m_stream.m_bufPtr + 1 > m_startPtr + m_objectLen
            		|| m_stream.m_bufPtr + 1 > m_stream.m_bufLen + START_MARKER_SIZE + BUF_LEN_SIZE)
            {
                throw new IllegalStateException();
            }
            
            int encodeType =
                (m_stream.m_buf[m_stream.m_bufPtr] & 0x3);
            
            switch (encodeType)
            {
                case 0:
                {
                    byte retVal8 = (byte)ObjInt.extractValueFromBuffer(m_stream.m_buf, m_stream.m_bufPtr, 1);
                    retVal = (retVal8 & 0xff) >> 2;
                    m_stream.m_bufPtr += 1;
                }
                break;
                
                case 1:
                {
                	if (m_stream.m_bufPtr + 2 <= m_startPtr + m_objectLen
                			&& m_stream.m_bufPtr + 2 <= m_stream.m_bufLen + START_MARKER_SIZE + BUF_LEN_SIZE)
					{
						short retVal16 = (short)ObjInt.extractValueFromBuffer(m_stream.m_buf, m_stream.m_bufPtr, 2);
						retVal = (retVal16 & 0xffff) >> 2;
						m_stream.m_bufPtr += 2;
					}                    
					else
						throw new IllegalStateException();
                }
                break;
                
                case 2:
                {
                	if (m_stream.m_bufPtr + 4 <= m_startPtr + m_objectLen
                			&& m_stream.m_bufPtr + 4 <= m_stream.m_bufLen + START_MARKER_SIZE + BUF_LEN_SIZE)
					{
						int retVal32 = (int)ObjInt.extractValueFromBuffer(m_stream.m_buf, m_stream.m_bufPtr, 4);
						retVal = retVal32 >>> 2;
						m_stream.m_bufPtr += 4;
					}
					else
						throw new IllegalStateException();
                }
                break;
                
                case 3:
                {
                	if (m_stream.m_bufPtr + 5 <= m_startPtr + m_objectLen
                			&& m_stream.m_bufPtr + 5 <= m_stream.m_bufLen + START_MARKER_SIZE + BUF_LEN_SIZE)
					{
						retVal = (int)ObjInt.extractValueFromBuffer(m_stream.m_buf, m_stream.m_bufPtr + 1, 4);
						m_stream.m_bufPtr += 5;
					}
					else
						throw new IllegalStateException();
                }
                break;
                
                default:
                    throw new IllegalStateException();
            }

            return retVal;
        }
        
        @Override
        public byte decode1() throws IllegalStateException
        {
            // Checks only the record bound here; the stream's validity and payload bound are
            // checked by the base call.
            if (m_stream.m_bufPtr + 1 > m_startPtr + m_objectLen)
            {
                throw new IllegalStateException();
            }

            return super.decode1();
        }

        @Override
        public short decode2()
        {
            if (m_stream.m_bufPtr + 2 > m_startPtr + m_objectLen)
            {
                throw new IllegalStateException();
            }

            return super.decode2();
        }

        @Override
        public int decode4()
        {
            if (m_stream.m_bufPtr + 4 > m_startPtr + m_objectLen)
            {
            	throw new IllegalStateException();
            }

            return super.decode4();
        }

        @Override
        public long decode8()
        {
            if (m_stream.m_bufPtr + 8 > m_startPtr + m_objectLen)
            {
            	throw new IllegalStateException();
            }

            return super.decode8();
        }
        
        @Override
        public String decodeString() throws IllegalStateException, CharacterCodingException
        {
            if (!m_stream.isValid())
            {
                throw new IllegalStateException();
            }
            int len = decodeLen();
            String retVal;
            // The body bound uses len << 1 bytes; the second test repeats the base check against
            // the payload end.
            if (len > 0 && m_stream.m_bufPtr + (len << 1) <= m_startPtr + m_objectLen
                && len <= (m_stream.m_bufLen + START_MARKER_SIZE + BUF_LEN_SIZE - m_stream.m_bufPtr) >> 1)
            {
                byte[] bytes = new byte[len << 1];
                System.arraycopy(m_stream.m_buf, m_stream.m_bufPtr, bytes, 0, len << 1);
                m_stream.m_bufPtr += len << 1;
                retVal = Charset.forName("UTF-16LE").newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
            }
            else
                if (0 != len)
                {
                    throw new IllegalStateException();
                }
                else
                {
                    retVal = "";
                }
            return retVal;
        }
        
        @Override
        public int decodeBinary(byte[] buf, int bufLen) throws IllegalStateException
        {
            if (!m_stream.isValid())
            {
                throw new IllegalStateException();
            }
            int len = decodeLen();
            // Same truncation rules as the base decodeBinary, with the whole run required to lie
            // inside the record body.
            if (len > 0 && m_stream.m_bufPtr + len <= m_startPtr + m_objectLen
                && len <= m_stream.m_bufLen + START_MARKER_SIZE + BUF_LEN_SIZE - m_stream.m_bufPtr)
            {
                int retVal = bufLen == 0 ? len : Math.min(len, bufLen);
                System.arraycopy(m_stream.m_buf, m_stream.m_bufPtr, buf, 0, retVal);
                m_stream.m_bufPtr += len;
                return retVal;
            }
            else
            {
                throw new IllegalStateException();
            }
        }

    }

}
