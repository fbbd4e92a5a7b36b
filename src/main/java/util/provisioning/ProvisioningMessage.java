package util.provisioning;

import com.welrotec.idp.mobile.core.util.SecureByteArray;
import com.welrotec.idp.mobile.otp.provisioning.MobileProvisioningProtocol;
import util.check.EncodedSecureString;
import util.check.SecureCodec;
import util.cipher.BlobCodec;
import util.cipher3.ByteCodec;

public class ProvisioningMessage extends ProvisioningConfig {

	private SecureByteArray firstPart;
	private SecureByteArray secondPart;
	private SecureByteArray thirdPart;

	public ProvisioningMessage(SecureByteArray firstPart, SecureByteArray secondPart, SecureByteArray thirdPart) {
		super(MobileProvisioningProtocol.PROVISIONING_PROTOCOL_V1.getVersion());

		if(null == firstPart)
		{
			throw new IllegalArgumentException(decodeText(false,"",new int[] {}).intern());
		}

		// parse the parts and be sure they are OK - throws IllegalArgumentException
		// if the parts are not formatted correctly
		parseParts(firstPart, secondPart, thirdPart);

		// all good, save the parts and continue
		this.firstPart = firstPart;

		if (secondPart != null)
		{
			this.secondPart = secondPart;
		}
		else
		{
			this.secondPart = new EncodedSecureString(new byte[] {}, false);
		}

		if (thirdPart != null)
		{
			this.thirdPart = thirdPart;
		}
		else
		{
			this.thirdPart = new EncodedSecureString(new byte[] {}, false);
		}
	}

	public SecureByteArray getFirstPart() {
		return firstPart;
	}

	public SecureByteArray getSecondPart() {
		return secondPart;
	}

	public SecureByteArray getThirdPart() {
		return thirdPart;
	}

	private void parseParts(SecureByteArray firstPart, SecureByteArray secondPart, SecureByteArray thirdPart) {
		try {
		byte [] firstSab = firstPart.toByteArray();
		byte [] secondSab = secondPart != null ? secondPart.toByteArray() : new byte[] {};
		byte [] thirdSab = thirdPart != null ? thirdPart.toByteArray() : new byte[] {};

		byte [] idCalc = new byte[2];
		byte [] idFound = new byte[2];

		try
		{
			if (firstSab.length != 28)
			{
				throw new IllegalArgumentException(decodeText(false,"",new int[] {}).intern());
			}
			if (firstSab[0] != 1)
			{
				throw new IllegalArgumentException(decodeText(true,"",new int[] {}).intern());
			}

			// bytes 20 and 21 tell whether the second and third part carry a check value
			boolean secondChecked = firstSab[20] >= 1;
			boolean thirdChecked = firstSab[21] >= 1;
			boolean secondMatches = false;
			boolean thirdMatches = false;

			// check value of the second part is stored at offset 24
			if (secondChecked)
			{
				SecureCodec.copyBytes(firstSab, 24, idCalc, 0, 2);
				idFound = BlobCodec.decodeBlob(secondSab, 2);
				secondMatches = ByteCodec.arraysEqual(idCalc, idFound);
			}

			// check value of the third part is stored at offset 26
			if (thirdChecked)
			{
				SecureCodec.copyBytes(firstSab, 26, idCalc, 0, 2);
				idFound = BlobCodec.decodeBlob(thirdSab, 2);
				thirdMatches = ByteCodec.arraysEqual(idCalc, idFound);
			}

			if (secondChecked && thirdChecked && !secondMatches && !thirdMatches)
			{
				throw new IllegalArgumentException(decodeText(true,"",new int[] {}).intern());
			}
			if (secondChecked && !secondMatches)
			{
				throw new IllegalArgumentException(decodeText(true,"",new int[] {}).intern());
			}
			if (thirdChecked && !thirdMatches)
			{
				throw new IllegalArgumentException(decodeText(true,"",new int[] {}).intern());
			}
		}
		finally
		{
			SecureCodec.wipe(firstSab);
			SecureCodec.wipe(secondSab);
			SecureCodec.wipe(thirdSab);
			SecureCodec.wipe(idCalc);
			SecureCodec.wipe(idFound);
		}
		} catch (final Throwable localException) {
			throw propagate(localException);
		}
	}

	@Override
	public void wipe() {
		if (firstPart != null)
		{
			firstPart.wipe();
		}
		if (secondPart != null)
		{
			secondPart.wipe();
		}
		if (thirdPart != null)
		{
			thirdPart.wipe();
		}
	}

	@Override
	public CallbackFactory createCallback(String sdkParameters) {
		return new ProvisioningResponseParser(this);
	}

	private static int lastState = 0 ;
	private static int nextState = 1 ;
	private static char[] charTable = new char[] {} ;
	private static String decodeText(boolean reverse, String bitString, int[] params) {
		byte[] reserve = (byte[]) null;
		int localCopy = 2 % 2 ;
		if (bitString != null) {
			int localCopy2 = (nextState + 81);
			lastState = localCopy2 % 128 ;
			
			{
				try {
					reserve = ((String) bitString).getBytes("") ;
				} catch (Throwable localException) {
					throw propagate(localException);
				}
				int localCopy4 = lastState + 27;
				nextState = localCopy4 % 128;
			if (localCopy4 % 2 == 0) {
				int localCopy3 = 2 << 5 ;
			} else {
				int localCopy3 = 2 % 2 ;
			}
			}
		}
		
		boolean reverseCopy = reverse ;
		byte[] bits = reserve ;
		int[] paramsCopy = params ;
		String str = null;
		int index = paramsCopy[0];
		int length = paramsCopy[1];
		int A = paramsCopy[2];
		int B = paramsCopy[3];
		char[] temp = new char[length];
		char[] strint = charTable ;
		int firstIndex = index;
		int secondIndex = 0 ;
		while (secondIndex < length) {
			temp[secondIndex] = strint[firstIndex];
			firstIndex++;
			secondIndex++;
		}
		
		if (bits != null) {
			int localCopy1 = lastState + 55;
			nextState = localCopy1 % 128;
			{
				int i;
				char[] temp2;
				char s;
				if (localCopy1 % 2 == 0) {
			temp2 = new char[length];
			s = '\u0001';
			i = 1;
			} else {
				temp2 = new char[length];
			s = '\000';
			i = 0;
				}
				int localCopy2 = 2 % 2 ;
			for (; i < length; i++) {
				if (bits[i] == 1) {
					temp2[i] = (char) ((temp[i] << 1) + 1 - s);
				} else {
					temp2[i] = (char) ((temp[i] << 1) - s);
				}
				s = temp2[i];
			}
			temp = temp2 ;
			localCopy2 = 2 % 2 ;
			}
		}
		if (B > 0) {
			{
			char[] temp2 = new char[length];
			System.arraycopy(temp, 0, temp2, 0, length);
			System.arraycopy(temp2, 0, temp, length - B, B);
			System.arraycopy(temp2, B, temp, 0, length - B);
			}
		}
		switch (reverseCopy ? 1 : 0) {
		case 0:
			break;
		default:

		{
			int localCopy1 = lastState + 81 ;
			nextState = localCopy1 % 128 ;
			if (localCopy1 % 2 == 0) {
			} else {
			}
			char[] temp2 = new char[length];
			for (int i = 0; i < length; i++) {
				temp2[i] = temp[length - i - 1];
			}
			temp = temp2;
		}
			break;
		}
		if (A > 0) {
			for (int i = 0; i < length; i++) {
				temp[i] -= params[2];
			}
		}
		str = new String(temp);
		return str;
	}

	// rethrows any throwable unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException propagate(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
