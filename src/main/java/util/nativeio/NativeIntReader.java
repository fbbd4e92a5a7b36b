package util.nativeio;

import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

import java.io.IOException;

public class NativeIntReader
{
    private int size = 0;
    private NativeIntReader.SizedBlock dataBlock = null;
    private NativeIntReader.SizedBlock dataPointerBlock = null;
    private NativeIntReader.SizedBlock dataKeyBlock = null;
    private static int dataPadding;
    private static int dataOffset;
    private NativeIntReader.SizedBlock intBlock = null;
    private NativeIntReader.SizedBlock intPointerBlock = null;
    private NativeIntReader.SizedBlock intKeyBlock = null;
    private static int intPadding;
    private static int intOffset;
    private static char key0;
    private static char key1;
    private static char key2;
    private static char key3;

    static
    {
    	initKeys();
        text = new String(decodeString("").intern());
    	dataPadding = 125;
        dataOffset = 94;
        intPadding = 101;
        intOffset = 78;
    }
    
    @Override
    protected void finalize() {
    	this.reset();
    }
    
    // Stores the given address, XOR-masked, in a new long-sized block.
	private NativeIntReader.SizedBlock createMaskedBlock(long address) 
    {
        final NativeIntReader.SizedBlock block = new NativeIntReader.SizedBlock(Native.getNativeSize(long.class) * 1);
        long maskedAddress = address ^ 305380931;
        
        try {
            SizedBlock.class.getMethod("setLong", long.class, long.class).invoke(block, 0L, maskedAddress);
        } catch (Throwable t) {
            throw rethrowCause(t);
        }
        
        return block;
    }
    
    public void allocate(final int size) 
    {
        this.size = size;
        switch (dataBlock != null ? 1 : 0) {
        case 1: 
            try {
                this.dataBlock.dispose();
            } finally {
                this.dataBlock = null;
            }
            break;
        }
        this.dataBlock = new NativeIntReader.SizedBlock(Native.getNativeSize(byte.class) * size + NativeIntReader.dataPadding);
        switch (dataPointerBlock != null ? 1 : 0) {
        case 1: 
            try {
                this.dataPointerBlock.dispose();
            } finally {
                this.dataPointerBlock = null;
            }
            break;
        }
        this.dataPointerBlock = new NativeIntReader.SizedBlock(Native.getNativeSize(long.class) * 1);

        long dataAddress;
        try {
            dataAddress = (Long) Class.forName("").getMethod("nativeValue", Class.forName("")).invoke(null, this.dataBlock);
        } catch (Throwable t) {
            throw rethrowCause(t);
        }
        long offsetAddress = dataAddress + NativeIntReader.dataOffset;
        Object offsetPointer;
        try {
            offsetPointer = Class.forName("").getDeclaredConstructor(long.class).newInstance(offsetAddress);
        } catch (Throwable t) {
            throw rethrowCause(t);
        }
        try {
            SizedBlock.class.getMethod("setPointer", long.class, Class.forName("")).invoke(this.dataPointerBlock, 0L, offsetPointer);
        } catch (Throwable t) {
            throw rethrowCause(t);
        }
          
        switch (dataKeyBlock != null ? 1 : 0) {
        case 1: 
            try {
                this.dataKeyBlock.dispose();
            } finally {
                this.dataKeyBlock = null;
            }
            break;
        }
        long pointerAddress;
        try {
            pointerAddress = (Long) Class.forName("").getMethod("nativeValue", Class.forName("")).invoke(null, this.dataPointerBlock);
        } catch (Throwable t) {
            throw rethrowCause(t);
        }
        this.dataKeyBlock = this.createMaskedBlock(pointerAddress);
    }
    
    public void attachPointer(final Pointer pointer) 
    {
        this.allocate(Native.POINTER_SIZE);
        try {
            SizedBlock.class.getMethod("setPointer", long.class, Class.forName("")).invoke(this.dataPointerBlock, 0L, pointer);
        } catch (Throwable t) {
            throw rethrowCause(t);
        }
    }
    
    protected void releaseBuffers() 
    {
        if (this.dataBlock != null) {
            try {
                this.dataBlock.dispose();
            } finally {
                this.dataBlock = null;
            }
        }
        if (this.dataPointerBlock != null) {
            try {
                this.dataPointerBlock.dispose();
            } finally {
                this.dataPointerBlock = null;
            }
        }
        if (this.dataKeyBlock != null) {
            try {
                this.dataKeyBlock.dispose();
            } finally {
                this.dataKeyBlock = null;
            }
        }
    }
    
    protected void releasePointerBlocks() 
    {
        if (this.intBlock != null) {
            try {
                this.intBlock.dispose();
            } finally {
                this.intBlock = null;
            }
        }
        if (this.intPointerBlock != null) {
            try {
                this.intPointerBlock.dispose();
            } finally {
                this.intPointerBlock = null;
            }
        }
        if (this.intKeyBlock != null) {
            try {
                this.intKeyBlock.dispose();
            } finally {
                this.intKeyBlock = null;
            }
        }
    }
    
    // Splits the address into bytes, XORs each byte with a rolling key and packs the bytes back into a long.
	private NativeIntReader.SizedBlock createScrambledBlock(long address) 
    {
        int rollingKey = 2015917821;
        final NativeIntReader.SizedBlock block = new NativeIntReader.SizedBlock(Native.getNativeSize(long.class) * 1);
        byte[] bytes = new byte[Native.getNativeSize(long.class) / Native.getNativeSize(byte.class)];
        for (int index = 0; index < bytes.length; ++index) {
            bytes[index] = (byte)((address & 255L << index * 8) >> index * 8);
        }
        for (int index = 0; index < bytes.length; ++index) {
            int multiplier = ~(0xFF & bytes[index]);
            bytes[index] = (byte)(bytes[index] ^ (byte)(0xFF & rollingKey));
            int shift = index % (Native.getNativeSize(int.class) * 8);
            rollingKey = ((rollingKey << shift) | (rollingKey >>> (Native.getNativeSize(int.class) * 8 - 1 - shift))) * multiplier;
        }
        long scrambled = 0L;
        for (int index = 0; index < bytes.length; ++index) {
            scrambled |= (long)(0xFF & bytes[index]) << index * 8;
        }
        try {
            SizedBlock.class.getMethod("setLong", long.class, long.class).invoke(block, 0L, scrambled);
        } catch (Throwable t) {
            throw rethrowCause(t);
        }
        return block;
    }

    public int readInt() throws IOException
    {
        if (this.dataKeyBlock != null) 
        {
            switch (intBlock != null ? 1 : 0) {
            case 1: 
                try {
                    this.intBlock.dispose();
                } finally {
                    this.intBlock = null;
                }
                break;
            }
            this.intBlock = new NativeIntReader.SizedBlock(Native.getNativeSize(int.class) * 1 + NativeIntReader.intPadding);
            switch (intPointerBlock != null ? 1 : 0) {
            case 1: 
                try {
                    this.intPointerBlock.dispose();
                } finally {
                    this.intPointerBlock = null;
                }
                break;
            }
            this.intPointerBlock = new NativeIntReader.SizedBlock(Native.getNativeSize(long.class) * 1);

            long intAddress;
            try {
                intAddress = (Long) Class.forName("").getMethod("nativeValue", Class.forName("")).invoke(null, this.intBlock);
            } catch (Throwable t) {
                throw rethrowCause(t);
            }
            long offsetAddress = intAddress + NativeIntReader.intOffset;
            Object offsetPointer;
            try {
                offsetPointer = Class.forName("").getDeclaredConstructor(long.class).newInstance(offsetAddress);
            } catch (Throwable t) {
                throw rethrowCause(t);
            }
            try {
                SizedBlock.class.getMethod("setPointer", long.class, Class.forName("")).invoke(this.intPointerBlock, 0L, offsetPointer);
            } catch (Throwable t) {
                throw rethrowCause(t);
            }

            switch (intKeyBlock != null ? 1 : 0) {
            case 1: 
                try {
                    this.intKeyBlock.dispose();
                } finally {
                    this.intKeyBlock = null;
                }
                break;
            }
            long pointerAddress;
            try {
                pointerAddress = (Long) Class.forName("").getMethod("nativeValue", Class.forName("")).invoke(null, this.intPointerBlock);
            } catch (Throwable t) {
                throw rethrowCause(t);
            }
            this.intKeyBlock = this.createScrambledBlock(pointerAddress);

            // The native side fills the int block from the attached data.
            NativeBindings.instance._Gss9mxWU1kt9xrB3TEiXPi8GQcwnTEw4K(this.intKeyBlock, this.dataKeyBlock);

            long valueOffset = NativeIntReader.intOffset;
            int value;
            try {
                value = (Integer) SizedBlock.class.getMethod("getInt", long.class).invoke(this.intBlock, valueOffset);
            } catch (Throwable t) {
                throw rethrowCause(t);
            }
            return value;
        }
        throw new IOException(decodeString("").intern());
    }
    
    static void initKeys()
    {
        key3 = '\ua634';
        key1 = '\u3f00';
        key0 = '\u3185';
        key2 = '\ud07a';
    }

    
    public void reset() {
        this.releaseBuffers();
        this.releasePointerBlocks();
    }
    
    class SizedBlock extends Memory
    {
        public SizedBlock(long size) {
			super(size);
		}

		@Override
		public void dispose()
        {        	
            super.dispose();
        }
    }

	public static String text;

    private static String decodeString(String text) {

        char[] textCharArray = text.toCharArray();
        char[] decryptedtextCharArray = new char[textCharArray.length];
        char[] cs = new char[2];

        for (int i = 0; i < textCharArray.length; i += 2) {

            cs[0] = textCharArray[i];
            cs[1] = textCharArray[i + 1];

            util.cipher2.TeaCipher.mixBlock(cs, key0, key1, key2, key3);

            decryptedtextCharArray[i] = cs[0];
            decryptedtextCharArray[i + 1] = cs[1];
        }

        // The first decoded char holds the length of the text.
        int textLength = decryptedtextCharArray[0];
        return new String(decryptedtextCharArray, 1, textLength);
    }

    // Rethrows the cause of a reflective failure (or the failure itself) without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowCause(Throwable thrown) throws T {
        Throwable cause = thrown.getCause();
        throw (T) (cause != null ? cause : thrown);
    }

}
