//****************************************************
// Following Class:
//	public - MD5Trans()
//	public - MD5init()
//	private- MD5Update()
//	public- MD5Final()
//	public - MD5Final()
//	private - MD5Transform()
//	private - FF()
//	private - GG()
//	private- HH()
//	private- II()
//****************************************************
//
public class MD5dtoc1
{
        private final String copyright =
                "Licensed Materials - Property of Sample Vendor   26L4430 "
                + "(C) Copyright Sample Vendor Co. 1997, 1998   All rights reserved.   "
                + "US Government Users Restricted Rights Use, duplication or disclosure   "
                + "restricted by GSA ADP Schedule Contract with Sample Vendor Co.";
        /**
         * The four 32-bit chaining words. MD5init loads their starting values, each MD5Transform
         * adds its block result into them, and MD5Final reads them out as the digest.
         */
        private int state[] = new int[4];
        /**
         * Scratch holding the current 64-byte block decoded into sixteen little-endian words. It
         * lives on the object, so one instance must not hash two messages at once.
         */
        private int[] xArray= new int[16];
        /**
         * Running length in bits, not bytes. MD5Update adds inpLen << 3, so (count >> 3) mod 64 is
         * the fill position of contextBuffer.
         */
        private long count;
        /**
         * Holds the bytes of an unfinished block between MD5Update calls until 64 are collected.
         */
        private byte[] contextBuffer=new byte[64];
        // DER prefix of an MD5 DigestInfo
        private static final byte ENCODE_PREFIX[] = {
                0x30, 0x20, 0x30, 0x0C,
                0x06, 0x08, 0x2A, (byte) 0x86,
                0x48, (byte) 0x86, (byte) 0xf7, 0x0D,
                0x02, 0x05,  0x05, 0x00,
                0x04, 0x10
        };

        private int objectState;
        private static final int NOT_INITIALIZED = 1;
        private static final int MD5_INITIALIZED = 2;
        private static final int MD5_FINALIZED = 3;
        private static final int MD5_OUTPUT_SIZE = 16;
        /**
         * Left-rotate amounts, four per round; round n uses Sn1 to Sn4 in turn.
         */
        private static final int S11 = 7;
        private static final int S12 = 12;
        private static final int S13 = 17;
        private static final int S14 = 22;
        private static final int S21 = 5;
        private static final int S22 = 9;
        private static final int S23 = 14;
        private static final int S24 = 20;
        private static final int S31 = 4;
        private static final int S32 = 11;
        private static final int S33 = 16;
        private static final int S34 = 23;
        private static final int S41 = 6;
        private static final int S42 = 10;
        private static final int S43 = 15;
        private static final int S44 = 21;
        private byte[] output = new byte[16];
        private int index;

        /**
         * Package-private, so only code in the same package can create one. MD5init must run
         * before hashing; MD5Trans calls it.
         */
        MD5dtoc1()
        {
                // Empty Constructor
        }

        /**
         * Starts a new message: clears the bit count and loads the standard MD5 starting words.
         * contextBuffer keeps its old bytes, but with count at 0 the next update writes from index
         * 0.
         */
        public void MD5init()
        {
                count = 0;
                state[0] = 0x67452301;
                state[1] = 0xefcdab89;
                state[2] = 0x98badcfe;
                state[3] = 0x10325476;
        }

        /**
         * One-shot digest of the whole array: init, one update, then MD5Final, which also wipes
         * the working state. A null inBuf throws NullPointerException at inBuf.length; an empty
         * array gives the digest of the empty message.
         */
        public byte[] MD5Trans(byte[] inBuf){

                int inLen = inBuf.length;
                MD5init();
                MD5Update(inBuf, 0, inLen);
                return(MD5Final());
        }

        private void MD5Update(byte inp[], int inpoff, int inpLen){
                // Number of bytes already buffered, taken from the count before this call adds to
                // it. For example, 80 bits counted means 10 bytes are waiting.
                int bufferIndex = (int) count >> 3 & 0x3f;
                int partLen = 64 - bufferIndex;
                // Count is raised before any block is processed, so padding fed in by MD5Final is
                // counted too; MD5Final captures the length before that happens.
                count += ((long) inpLen) << 3;
                // Blocks are transformed only when the input can fill the current block; smaller
                // inputs just go to the buffer below.
                if (inpLen >= partLen){
                        // A waiting partial block is topped up to 64 bytes first. Example: 10
                        // buffered and 100 new gives partLen 54; those 54 bytes finish the block,
                        // and the remaining 46 are buffered from index 0.
                        if (bufferIndex != 0){
                                for (int i = bufferIndex; i < 64; i++){
                                        contextBuffer[i] = inp[inpoff++];
                                }
                                MD5Transform(contextBuffer, 0);
                                inpLen -= partLen;
                                bufferIndex = 0;
                        }
                        // Full 64-byte blocks are hashed straight from the caller's array without
                        // copying; inp must hold inpoff + 64 bytes for each pass.
                        while (inpLen >= 64){
                                MD5Transform(inp, inpoff);
                                inpLen -= 64;
                                inpoff += 64;}
                        }
                // Whatever is left, under 64 bytes, stays in contextBuffer for the next call or
                // for MD5Final.
                while (inpLen > 0){
                        contextBuffer[bufferIndex] = inp[inpoff];
                        inpLen--;
                        bufferIndex++;
                        inpoff++;
                }
        }

        /**
         * Writes the digest into a fresh 16-byte array, then zeroes the buffer, state and word
         * scratch. The object needs MD5init again before further use.
         */
        public byte[] MD5Final(){
                byte[] digestResult2 = new byte[MD5_OUTPUT_SIZE];
                MD5Final(digestResult2, 0);
                // Proactively clear sensitive data
                clearSensitiveData();
                return(digestResult2);
        }

        /**
         * Finishes the message and copies the 16-byte digest into digestResult2 from digOff, which
         * needs digOff + 16 bytes of room; returns 16. Unlike the no-argument form, it does not
         * clear state.
         */
        public int MD5Final(byte[] digestResult2, int digOff){
                int bufferIndex = (int) (count >> 3 & 0x3fL);
                // Pads so that buffered plus padding bytes end at 56 modulo 64, leaving 8 bytes
                // for the length. Example: 3 bytes buffered gives padLen 53, and 3 + 53 + 8 = 64,
                // one block; 60 buffered gives 120 - 60 = 60, and 60 + 60 + 8 = 128, two blocks.
                int padLen = (bufferIndex < 56) ? 56 - bufferIndex : 120 - bufferIndex;
                byte[] padding = new byte[padLen];
                // A single 1 bit follows the data; the rest of the new array is already zero.
                padding[0] = (byte)0x80;
                // The bit length is encoded here, before the padding update raises count, so it
                // covers only the message, least significant byte first.
                byte[] bitCount = new byte[8];
                bitCount[0] = (byte)(count & 255L);
                bitCount[1] = (byte)(count >> 8 & 255L);
                bitCount[2] = (byte)(count >> 16 & 255L);
                bitCount[3] = (byte)(count >> 24 & 255L);
                bitCount[4] = (byte)(count >> 32 & 255L);
                bitCount[5] = (byte)(count >> 40 & 255L);
                bitCount[6] = (byte)(count >> 48 & 255L);
                bitCount[7] = (byte)(count >> 56 & 255L);
                MD5Update(padding, 0, padLen);
                MD5Update(bitCount, 0, bitCount.length);
                // Each state word is written little-endian, state[0] first.
                for (int i0 = 0; i0 < 4; i0++){
                        digestResult2[digOff] = (byte)(state[i0] & 0xff);
                        digestResult2[digOff + 1] = (byte)(state[i0] >> 8 & 0xff);
                        digestResult2[digOff + 2] = (byte)(state[i0] >> 16 & 0xff);
                        digestResult2[digOff + 3] = (byte)(state[i0] >> 24 & 0xff);
                        digOff += 4;
                        }
                return(MD5_OUTPUT_SIZE);
        }

        /**
         * Compresses one 64-byte block starting at block[blockOffset] into state. It runs four
         * rounds of sixteen steps, each step updating one of a, d, c, b in turn, then adds the
         * results to state with int wraparound.
         */
        private void MD5Transform(byte block[], int blockOffset){
                // Initialize all 16 index values with the block
                int a = state[0];
                int b = state[1];
                int c= state[2];
                int d= state[3];
                int j = 0;
                while (j < 16){
                        // The & 0xff masks stop negative bytes from sign-extending over the higher
                        // bytes when the four are combined little-endian.
                        xArray[j] = block[blockOffset + 0] & 0xff | (block[blockOffset + 1] & 0xff) << 8
                                | (block[blockOffset + 2] & 0xff) << 16 | (block[blockOffset + 3] & 0xff) << 24;
                        j++;
                        blockOffset += 4;
                }
                // 1st round
                a = FF(a, b, c, d, xArray[0], S11, 0xd76aa478);
                d = FF(d, a, b, c, xArray[1], S12, 0xe8c7b756);
                c = FF(c, d, a, b, xArray[2], S13, 0x242070db);
                b = FF(b, c, d, a, xArray[3], S14, 0xc1bdceee);
                a = FF(a, b, c, d, xArray[4], S11, 0xf57c0faf);
                d = FF(d, a, b, c, xArray[5], S12, 0x4787c62a);
                c = FF(c, d, a, b, xArray[6], S13, 0xa8304613);
                b = FF(b, c, d, a, xArray[7], S14, 0xfd469501);
                a = FF(a, b, c, d, xArray[8], S11, 0x698098d8);
                d = FF(d, a, b, c, xArray[9], S12, 0x8b44f7af);
                c = FF(c, d, a, b, xArray[10], S13, 0xffff5bb1);
                b = FF(b, c, d, a, xArray[11], S14, 0x895cd7be);
                a = FF(a, b, c, d, xArray[12], S11, 0x6b901122);
                d = FF(d, a, b, c, xArray[13], S12, 0xfd987193);
                c = FF(c, d, a, b, xArray[14], S13, 0xa679438e);
                b = FF(b, c, d, a, xArray[15], S14, 0x49b40821);
                // 2nd
                a = GG(a, b, c, d, xArray[1], S21, 0xf61e2562);
                d = GG(d, a, b, c, xArray[6], S22, 0xc040b340);
                c = GG(c, d, a, b, xArray[11], S23, 0x265e5a51);
                b = GG(b, c, d, a, xArray[0], S24, 0xe9b6c7aa);
                a = GG(a, b, c, d, xArray[5], S21, 0xd62f105d);
                d = GG(d, a, b, c, xArray[10], S22, 0x2441453);
                c = GG(c, d, a, b, xArray[15], S23, 0xd8a1e681);
                b = GG(b, c, d, a, xArray[4], S24, 0xe7d3fbc8);
                a = GG(a, b, c, d, xArray[9], S21, 0x21e1cde6);
                d = GG(d, a, b, c, xArray[14], S22, 0xc33707d6);
                c = GG(c, d, a, b, xArray[3], S23, 0xf4d50d87);
                b = GG(b, c, d, a, xArray[8], S24, 0x455a14ed);
                a = GG(a, b, c, d, xArray[13], S21, 0xa9e3e905);
                d = GG(d, a, b, c, xArray[2], S22, 0xfcefa3f8);
                c = GG(c, d, a, b, xArray[7], S23, 0x676f02d9);
                b = GG(b, c, d, a, xArray[12], S24, 0x8d2a4c8a);
                // 3rd
                a = HH(a, b, c, d, xArray[5], S31, 0xfffa3942);
                d = HH(d, a, b, c, xArray[8], S32, 0x8771f681);
                c = HH(c, d, a, b, xArray[11], S33, 0x6d9d6122);
                b = HH(b, c, d, a, xArray[14], S34, 0xfde5380c);
                a = HH(a, b, c, d, xArray[1], S31, 0xa4beea44);
                d = HH(d, a, b, c, xArray[4], S32, 0x4bdecfa9);
                c = HH(c, d, a, b, xArray[7], S33, 0xf6bb4b60);
                b = HH(b, c, d, a, xArray[10], S34, 0xbebfbc70);
                a = HH(a, b, c, d, xArray[13], S31, 0x289b7ec6);
                d = HH(d, a, b, c, xArray[0], S32, 0xeaa127fa);
                c = HH(c, d, a, b, xArray[3], S33, 0xd4ef3085);
                b = HH(b, c, d, a, xArray[6], S34, 0x4881d05);
                a = HH(a, b, c, d, xArray[9], S31, 0xd9d4d039);
                d = HH(d, a, b, c, xArray[12], S32, 0xe6db99e5);
                c = HH(c, d, a, b, xArray[15], S33, 0x1fa27cf8);
                b = HH(b, c, d, a, xArray[2], S34, 0xc4ac5665);
                // 4th
                a = II(a, b, c, d, xArray[0], S41, 0xf4292244);
                d = II(d, a, b, c, xArray[7], S42, 0x432aff97);
                c = II(c, d, a, b, xArray[14], S43, 0xab9423a7);
                b = II(b, c, d, a, xArray[5], S44, 0xfc93a039);
                a = II(a, b, c, d, xArray[12], S41, 0x655b59c3);
                d = II(d, a, b, c, xArray[3], S42, 0x8f0ccc92);
                c = II(c, d, a, b, xArray[10], S43, 0xffeff47d);
                b = II(b, c, d, a, xArray[1], S44, 0x85845dd1);
                a = II(a, b, c, d, xArray[8], S41, 0x6fa87e4f);
                d = II(d, a, b, c, xArray[15], S42, 0xfe2ce6e0);
                c = II(c, d, a, b, xArray[6], S43, 0xa3014314);
                b = II(b, c, d, a, xArray[13], S44, 0x4e0811a1);
                a = II(a, b, c, d, xArray[4], S41, 0xf7537e82);
                d = II(d, a, b, c, xArray[11], S42, 0xbd3af235);
                c = II(c, d, a, b, xArray[2], S43, 0x2ad7d2bb);
                b = II(b, c, d, a, xArray[9], S44, 0xeb86d391);
                // Adding instead of assigning chains each block onto the result of the blocks
                // before it.
                state[0] += a;
                state[1] += b;
                state[2] += c;
                state[3] += d;
        }

        /**
         * One first-round step: adds a, the bitwise choice of c or d by b, word x and constant ac,
         * rotates left by s, then adds b. Sums wrap modulo 2^32, as Java int overflow does.
         */
        private int FF(int a, int b, int c, int d, int x,
                int s, int ac){
                int k = a + (b & c | ~b & d) + x + ac;
                // The unsigned >>> brings in zeros so the rotation is exact; with s from 4 to 23,
                // both shift counts stay within 0 to 31.
                return (k << s | k >>> 32 - s) + b;
        }

        /**
         * Second-round step: like FF, but d selects between b and c.
         */
        private int GG(int a, int b, int c, int d, int x,
                int s, int ac){
                int k = a + (b & d | c & ~d) + x + ac;
                return (k << s | k >>> 32 - s) + b;
        }

        /**
         * Third-round step using the parity (XOR) of b, c and d.
         */
        private int HH(int a, int b, int c, int d, int x,
                int s, int ac){
                int k = a + (b ^ c ^ d) + x + ac;
                return (k << s | k >>> 32 - s) + b;
        }

        /**
         * Fourth-round step using c XOR (b OR NOT d).
         */
        private int II(int a, int b, int c, int d, int x,
                int s, int ac){
                int k = a + (c ^ (b | ~d)) + x + ac;
                return (k << s | k >>> 32 - s) + b;
        }

        /**
         * Zeroes the buffered bytes, chaining words and word scratch. count is left as it is, so
         * MD5init must run before the object hashes again.
         */
        public void clearSensitiveData(){
                for (int i = 0; i < contextBuffer.length; i++){
                        contextBuffer[i] = 0;
                }
                for (int j = 0; j < state.length; j++){
                        state[j] = 0;
                }
                for (int k = 0; k < xArray.length; k++){
                        xArray[k] = 0 ;
                }
                objectState = NOT_INITIALIZED;
        }
}
