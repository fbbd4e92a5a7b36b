/*
 * Exposes a fixed set of native operations through one shared instance. Each method builds a
 * request object, feeds it the caller's handles, strings, buffers and lengths in a set order, then
 * reads back a status and any outputs. Returned arrays are copied into the caller's own arrays,
 * and returned handles are stored in the PointerByReference arguments, so callers pass pre-sized
 * arrays and receive results in place. An IOException from a request becomes -100, or false in
 * isSupported, while processRequest drops it. Each public method also updates the two static
 * counters in its try and finally blocks.
 */
package util.core.natives.fingerprint;

import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.io.IOException;

import util.crypto.wrap.FingerprintCallback;
import util.nativeio.CertRequest;
import util.nativeio.DecryptRequest;
import util.nativeio.NativeArray;
import util.nativeio.NativeBinding;
import util.nativeio.NativeBuffer11;
import util.nativeio.NativeBuffer12;
import util.nativeio.NativeBuffer2;
import util.nativeio.NativeBuffer3;
import util.nativeio.NativeBuffer4;
import util.nativeio.NativeBuffer5;
import util.nativeio.NativeBuffer6;
import util.nativeio.NativeBuffer7;
import util.nativeio.NativeBuffer8;
import util.nativeio.NativeBuffer9;
import util.nativeio.NativeBufferStream;
import util.nativeio.NativeChannel;
import util.core.natives.nativeio.NativeCloseRequest;
import util.core.natives.nativeio.NativeCounterArray;
import util.nativeio.NativeHandle;
import util.nativeio.NativeIntArray;
import util.nativeio.NativeIntArray2;
import util.nativeio.NativeIntArray3;
import util.nativeio.NativeIntBuffer;
import util.nativeio.NativeKeyBuffer;
import util.core.natives.nativeio.NativeParamArray;
import util.core.natives.nativeio.NativeResetRequest;
import util.nativeio.NativeStream;
import util.nativeio.NativeStream2;
import util.nativeio.NativeStream3;
import util.nativeio.NativeStream4;
import util.nativeio.NativeStreamBuffer;
import util.nativeio.NativeStringWriter;
import util.core.natives.nativeio.NativeValueArray;
import util.nativeio.NativeWriter;
import util.nativeio.VersionRequest;

public class NativeBridge {

	/**
	 * The constructor is private, so outside code reaches the methods only through this field. The
	 * counters are static, so every caller shares one pair of values.
	 */
	public static NativeBridge INSTANCE = new NativeBridge();

	// Rolling counters: every update keeps sequence even and cursor odd,
	// so the parity checks on them never take the throwing branches.
	private static int sequence = 0;
	private static int cursor = 1;

	static {
		// Runs once when the class loads and sets cursor to (0 + 19) % 128 = 19, so the counters
		// start as an even sequence 0 and an odd cursor 19.
		cursor = (sequence + 19) % 128;
	}

	private NativeBridge() {

	}

	/**
	 * Returns whatever VersionRequest.execute yields, or -100 when it throws IOException.
	 */
	public int getVersion() {
		try {
			VersionRequest request = new VersionRequest();
			int lret = request.execute();
			cursor = (sequence + 91) % 128;
			return lret;
		} catch (IOException ex) {
			return -100;
		} finally {
			// The finally block runs after the return value has been taken. Cursor therefore ends
			// as (sequence + 5) % 128 on both the success and the failure path, replacing the
			// value set in the try block.
			cursor = (sequence + 5) % 128;
		}
	}

	/**
	 * Attaches the callback to a fresh NativeBinding, then calls readInt and discards its result.
	 * The caller gets no signal of success or failure, because an IOException is swallowed.
	 */
	public void processRequest(FingerprintCallback callback) {
		try {
			NativeBinding request = new NativeBinding();
			request.setCallback(callback);
			request.readInt();
			sequence = (cursor + 55) % 128;
        } catch (IOException ex) {
			// failures are ignored
        } finally {
			sequence = (cursor + 119) % 128;
		}
	}

	/**
	 * Input, its length, the output array, its length and bufferLen are passed in that order.
	 * ppOut is set only after read returns without throwing, so on -100 it keeps its previous
	 * value.
	 */
	public int encryptData(PointerByReference ppOut, byte[] input, int inputLen, byte[] output, int outputLen, int bufferLen) {
		try {
			NativeStream2 request = new NativeStream2();
			request.open();
			request.write(input);
			request.setInt(inputLen);
			request.writeBuffered(output);
			request.setCapacity(outputLen);
			request.setOffset(bufferLen);
			int lret = request.read();
			ppOut.setValue(request.getPointer());
			cursor = (sequence + 111) % 128;
			return lret;
		} catch (IOException ex) {
			return -100;
		} finally {
			cursor = (sequence + 13) % 128;
		}
	}

	/**
	 * Sends the device handle and then the username, and returns the int from readInt unchanged.
	 */
	public int openSession(Pointer hDevice, String username) {
		try {
			NativeStream request = new NativeStream();
			request.writePointer(hDevice);
			request.writeString(username);
			int lret = request.readInt();
			sequence = (cursor + 33) % 128;
			return lret;
		} catch (IOException ex) {
			return -100;
		} finally {
			cursor = (sequence + 95) % 128;
		}
	}

	/**
	 * Each byte array is followed by its length argument. The lengths are passed exactly as given
	 * and are not taken from the array sizes.
	 */
	public int updateCipher(Pointer hSession, Pointer hKey, byte[] key, int keyLen, byte[] ivec, int ivecLen) {
		try {
			NativeBuffer2 request = new NativeBuffer2();
			request.bindPointer(hSession);
			request.bindPointerAux(hKey);
			request.writeBytes(key);
			request.allocateScratch(keyLen);
			request.writeData(ivec);
			request.allocateTemp(ivecLen);
			int lret = request.readInt();
			sequence = (cursor + 19) % 128;
			return lret;
		} catch (IOException ex) {
			return -100;
		} finally {
			sequence = (cursor + 125) % 128;
			// Sequence here is (cursor + 125) % 128. With cursor at 19 that is 144 % 128 = 16,
			// which is even, so the odd test is false.
			if (sequence % 2 != 0) {
				((NativeBridge) null).superHashCode();
			}
		}
	}

	/**
	 * Sends the handle, height, data and dataLen in that order, and returns the status from read.
	 */
	public int configureSession(Pointer pObj, int height, byte[] data, int dataLen) {
		try {
			NativeStream3 request = new NativeStream3();
			request.setPointerValue(pObj);
			request.writeInt(height);
			request.write(data);
			request.setIntBuffer(dataLen);
			int lret = request.read();
			sequence = (cursor + 7) % 128;
			return lret;
        } catch (IOException ex) {
			return -100;
		} finally {
			sequence = (cursor + 107) % 128;
		}
	}

	/**
	 * Takes only the handle and returns the status from readInt.
	 */
	public int finalizeSession(Pointer pObj) {
		try {
			NativeHandle request = new NativeHandle();
			request.attachPointer(pObj);
			int lret = request.readInt();
			cursor = (sequence + 63) % 128;
			return lret;
		} catch (IOException ex) {
			return -100;
		} finally {
			sequence = (cursor + 17) % 128;
		}
	}

	/**
	 * Builds the object from a filter string and an optional key id, and returns the new handle
	 * through ppObj.
	 */
	public int createObject(PointerByReference ppObj, String filter, byte[] keyid, int keyidLen) {
		try {
			NativeBuffer5 request = new NativeBuffer5();
			request.init();
			request.writeString(filter);
			// A null keyid is sent as a JNA Pointer at address 0 instead of bytes. keyidLen is
			// passed unchanged in both branches.
			if (keyid == null) {
				request.setPointer(new Pointer(0));
				sequence = (cursor + 77) % 128;
			} else {
				request.writeBytes(keyid);
				cursor = (sequence + 107) % 128;
			}
			request.setInt(keyidLen);
			int lret = request.readInt();
			// Runs whenever readInt returned without throwing, whatever lret is. A nonzero status
			// still overwrites ppObj.
			ppObj.setValue(request.getBasePointer());
			sequence = (cursor + 73) % 128;
			return lret;
		} catch (IOException ex) {
			return -100;
		} finally {
			cursor = (sequence + 21) % 128;
			if (cursor % 2 == 0) {
				((NativeBridge) null).superHashCode();
			}
		}
	}

	/**
	 * Sends the algorithm name and hands back the request's pointer through ppObj, following the
	 * same order as exportKey and readHandle.
	 */
	public int generateKey(PointerByReference ppObj, String algorithm) {
		try {
			NativeBuffer6 request = new NativeBuffer6();
			request.allocate();
			request.writeString(algorithm);
			int lret = request.readInt();
			ppObj.setValue(request.getPointer());
			cursor = (sequence + 65) % 128;
			return lret;
		} catch (IOException ex) {
			return -100;
		} finally {
			cursor = (sequence + 43) % 128;
			if (cursor % 2 == 0) {
				int length = ((Object[]) null).length;
			}
		}
	}

	/**
	 * Follows the same pattern as createObject: a null key becomes an address-0 pointer, and
	 * keyLen is passed in either case.
	 */
	public int importKey(PointerByReference ppObj, String objName, byte[] key, int keyLen) {
		try {
			NativeBufferStream request = new NativeBufferStream();
			request.allocate();
			request.write(objName);
			if (key == null) {
				request.setPointer(new Pointer(0));
				sequence = (cursor + 3) % 128;
			} else {
				request.writeBytes(key);
				cursor = (sequence + 17) % 128;
			}
			request.setInt(keyLen);
			int lret = request.readInt();
			ppObj.setValue(request.getPointer());
			sequence = (cursor + 69) % 128;
			return lret;
        } catch (IOException ex) {
			return -100;
		} finally {
			cursor = (sequence + 73) % 128;
			if (cursor % 2 == 0) {
				int length = ((Object[]) null).length;
			}
		}
	}

	/**
	 * Initializes the request, sends the object name, and stores the resulting pointer in ppObj
	 * once readInt returns.
	 */
	public int exportKey(PointerByReference ppObj, String objName) {
		try {
			NativeBuffer4 request = new NativeBuffer4();
			request.initialize();
			request.writeString(objName);
			int lret = request.readInt();
			ppObj.setValue(request.getPointer());
			cursor = (sequence + 119) % 128;
			return lret;
        } catch (IOException ex) {
			return -100;
		} finally {
			sequence = (cursor + 73) % 128;
		}
	}

	/**
	 * The certificate pointer is copied into ppObj only if execute completes without an
	 * IOException.
	 */
	public int loadCertificate(PointerByReference ppObj, String subjectName) {
		try {
			CertRequest request = new CertRequest();
			request.prepare();
			request.setSubject(subjectName);
			int lret = request.execute();
			ppObj.setValue(request.getCertificate());
			cursor = (sequence + 37) % 128;
			return lret;
		} catch (IOException ex) {
			return -100;
		} finally {
			sequence = (cursor + 115) % 128;
		}
	}

	/**
	 * Sends the pin as a string and returns the handle through ppObj.
	 */
	public int readHandle(PointerByReference ppObj, String pin) {
		try {
			NativeChannel request = new NativeChannel();
			request.init();
			request.write(pin);
			int lret = request.readInt();
			ppObj.setValue(request.getPointer());
			sequence = (cursor + 25) % 128;
			return lret;
		} catch (IOException ex) {
			return -100;
		} finally {
			sequence = (cursor + 115) % 128;
		}
	}

	/**
	 * attrTypes is both input and output: it is sent, and the returned array is copied back
	 * starting at index 0. The copy length is the returned length, so a longer result raises
	 * IndexOutOfBoundsException, which the IOException handler does not catch.
	 */
	public int getAttributes(Pointer pObj, int[] attrTypes) {
		try {
			NativeIntArray3 request = new NativeIntArray3();
			request.wrap(pObj);
			request.writeInts(attrTypes);
			int lret = request.readInt();
			int[] lattrTypes = request.readInts();
			System.arraycopy(lattrTypes, 0, attrTypes, 0, lattrTypes.length);
			cursor = (sequence + 7) % 128;
			return lret;
		} catch (IOException ex) {
			return -100;
		} finally {
			cursor = (sequence + 63) % 128;
		}
	}

	/**
	 * buffer is rewritten in place from the returned bytes, under the same length rule as
	 * getAttributes.
	 */
	public int digestData(Pointer pObj, byte[] buffer) {
		try {
			NativeBuffer11 request = new NativeBuffer11();
			request.writePointer(pObj);
			request.writeBytes(buffer);
			int lret = request.readInt();
			byte[] lbuffer = request.readBytes();
			System.arraycopy(lbuffer, 0, buffer, 0, lbuffer.length);
			sequence = (cursor + 39) % 128;
			return lret;
		} catch (IOException ex) {
			return -100;
		} finally {
			cursor = (sequence + 23) % 128;
		}
	}

	/**
	 * Same in-place round trip as getAttributes, but through a different request type.
	 */
	public int updateCounters(Pointer pObj, int[] attrTypes) {
		try {
			NativeCounterArray request = new NativeCounterArray();
			request.wrap(pObj);
			request.writeInts(attrTypes);
			int lret = request.readInt();
			int[] lattrTypes = request.readInts();
			System.arraycopy(lattrTypes, 0, attrTypes, 0, lattrTypes.length);
			cursor = (sequence + 69) % 128;
			return lret;
        } catch (IOException ex) {
			return -100;
		} finally {
			cursor = (sequence + 69) % 128;
			if (cursor % 2 == 0) {
				int length = ((Object[]) null).length;
			}
		}
	}

	/**
	 * pData is sent, and then overwritten from index 0 with the ints the request returns.
	 */
	public int verifySignature(Pointer pObj, int[] pData) {
		try {
			NativeIntArray checker = new NativeIntArray();
			checker.writePointer(pObj);
			checker.writeInts(pData);
			int lret = checker.readInt();
			int[] lbuffer = checker.readInts();
			System.arraycopy(lbuffer, 0, pData, 0, lbuffer.length);
			cursor = (sequence + 81) % 128;
			return lret;
		} catch (IOException ex) {
			return -100;
		} finally {
			sequence = (cursor + 99) % 128;
		}
	}

	/**
	 * The bytes returned after readInt replace the start of buffer. Any bytes past the returned
	 * length keep their old values.
	 */
	public int encryptStream(Pointer pObj, byte[] buffer) {
		try {
			NativeArray request = new NativeArray();
			request.writePointer(pObj);
			request.writeBytes(buffer);
			int lret = request.readInt();
			byte[] lbuffer = request.readBytes();
			System.arraycopy(lbuffer, 0, buffer, 0, lbuffer.length);
			cursor = (sequence + 71) % 128;
			return lret;
        } catch (IOException ex) {
			return -100;
		} finally {
			cursor = (sequence + 15) % 128;
			if (cursor % 2 == 0) {
				((NativeBridge) null).superHashCode();
			}
		}
	}

	/**
	 * Uses execute and getPayload instead of readInt and readBytes. The payload still comes back
	 * into the caller's buffer.
	 */
	public int decryptStream(Pointer pObj, byte[] buffer) {
		try {
			DecryptRequest request = new DecryptRequest();
			request.setPointer(pObj);
			request.setPayload(buffer);
			int lret = request.execute();
			byte[] lbuffer = request.getPayload();
			System.arraycopy(lbuffer, 0, buffer, 0, lbuffer.length);
			cursor = (sequence + 95) % 128;
			return lret;
		} catch (IOException ex) {
			return -100;
		} finally {
			sequence = (cursor + 111) % 128;
			if (sequence % 2 != 0) {
				((NativeBridge) null).superHashCode();
			}
		}
	}

	/**
	 * Both arrays are updated in place, key first and then algo. If the second copy throws, key
	 * has already been overwritten.
	 */
	public int wrapKey(Pointer pObj, byte[] key, int[] algo) {
		try {
			NativeBuffer12 request = new NativeBuffer12();
			request.attachPointer(pObj);
			request.writeBytes(key);
			request.writeInts(algo);
			int lret = request.readInt();
			byte[] lbuffer1 = request.readBytes();
			System.arraycopy(lbuffer1, 0, key, 0, lbuffer1.length);
			int[] lbuffer2 = request.readInts();
			System.arraycopy(lbuffer2, 0, algo, 0, lbuffer2.length);
			cursor = (sequence + 97) % 128;
			return lret;
		} catch (IOException ex) {
			return -100;
		} finally {
			sequence = (cursor + 95) % 128;
			if (sequence % 2 != 0) {
				((NativeBridge) null).superHashCode();
			}
		}
	}

	/**
	 * pRet carries values in and out. It is rewritten from the returned ints whatever the status
	 * is.
	 */
	public int getSlotList(Pointer pObj, int[] pRet) {
		try {
			NativeIntBuffer request = new NativeIntBuffer();
			request.attachPointer(pObj);
			request.writeInts(pRet);
			int lret = request.readInt();
			int[] lbuffer = request.readInts();
			System.arraycopy(lbuffer, 0, pRet, 0, lbuffer.length);
			sequence = (cursor + 7) % 128;
			return lret;
        } catch (IOException ex) {
			return -100;
		} finally {
			sequence = (cursor + 79) % 128;
		}
	}

	/**
	 * The status comes from readValue rather than readInt. lpParameters is then refreshed from the
	 * returned ints.
	 */
	public int setRandom(Pointer hProvider, int[] lpParameters) {
		try {
			NativeParamArray request = new NativeParamArray();
			request.writePointer(hProvider);
			request.writeInts(lpParameters);
			int lret = request.readValue();
			int[] lbuffer = request.readInts();
			System.arraycopy(lbuffer, 0, lpParameters, 0, lbuffer.length);
			cursor = (sequence + 53) % 128;
			return lret;
		} catch (IOException ex) {
			return -100;
		} finally {
			sequence = (cursor + 93) % 128;
		}
	}

	/**
	 * Sends the handle and returns the status. The Java side keeps no record that the handle was
	 * closed.
	 */
	public int closeHandle(Pointer pObj) {
		try {
			NativeCloseRequest request = new NativeCloseRequest();
			request.attachPointer(pObj);
			int lret = request.readInt();
			sequence = (cursor + 69) % 128;
			return lret;
		} catch (IOException ex) {
			return -100;
		} finally {
			sequence = (cursor + 41) % 128;
		}
	}

	/**
	 * The returned ints are copied back only when the status is 0. Any other status leaves values
	 * untouched.
	 */
	public int queryValues(Pointer pObj, int[] values) {
		try {
			NativeValueArray request = new NativeValueArray();
			request.setPointer(pObj);
			request.writeInts(values);
			int lret = request.readInt();
			if (lret == 0) {
				cursor = (sequence + 15) % 128;
				int[] lvalues = request.readInts();
				// Cursor was just set to (sequence + 15) % 128, which is odd because sequence is
				// even; for example 0 + 15 = 15. So the else branch runs and the copy starts at
				// index 0.
				if (cursor % 2 == 0) {
					System.arraycopy(lvalues, 0, values, 1, lvalues.length);
				} else {
					System.arraycopy(lvalues, 0, values, 0, lvalues.length);
				}
			}
			sequence = (cursor + 41) % 128;
			return lret;
		} catch (IOException ex) {
			return -100;
		} finally {
			cursor = (sequence + 19) % 128;
			if (cursor % 2 == 0) {
				int quotient = 63 / 0;
			}
		}
	}

	/**
	 * Takes only the handle and returns the status.
	 */
	public int getInfo(Pointer pObj) {
		try {
			NativeBuffer3 request = new NativeBuffer3();
			request.setPointer(pObj);
			int lret = request.readInt();
			sequence = (cursor + 51) % 128;
			return lret;
		} catch (IOException ex) {
			return -100;
		} finally {
			cursor = (sequence + 111) % 128;
		}
	}

	/**
	 * Four in/out arrays are sent through four different write calls and read back in the same
	 * order. Each read is copied over the caller's array using the returned length.
	 */
	public int deriveKey(byte[] key, int[] param1, int[] param2, int[] param3) {
		try {
			NativeKeyBuffer request = new NativeKeyBuffer();
			request.writeBytes(key);
			request.writeInts(param1);
			request.writeTailInts(param2);
			request.writeAltInts(param3);
			int lret = request.readInt();
			byte[] lkey = request.readBytes();
			System.arraycopy(lkey, 0, key, 0, lkey.length);
			int[] lparam1 = request.readInts();
			System.arraycopy(lparam1, 0, param1, 0, lparam1.length);
			int[] lparam2 = request.readTailInts();
			System.arraycopy(lparam2, 0, param2, 0, lparam2.length);
			int[] lparam3 = request.readAltInts();
			System.arraycopy(lparam3, 0, param3, 0, lparam3.length);
			cursor = (sequence + 35) % 128;
			return lret;
        } catch (IOException ex) {
			return -100;
		} finally {
			cursor = (sequence + 85) % 128;
			if (cursor % 2 == 0) {
				int quotient = 57 / 0;
			}
		}
	}

	/**
	 * Returns the result of check. An IOException also yields false, so callers cannot tell a
	 * failed query from an unsupported mechanism.
	 */
	public boolean isSupported(String mech) {
		try {
			NativeStringWriter request = new NativeStringWriter();
			request.write(mech);
			boolean supported = request.check();
			sequence = (cursor + 11) % 128;
			return supported;
		} catch (IOException ex) {
			return false;
		} finally {
			cursor = (sequence + 23) % 128;
			if (cursor % 2 == 0) {
				int quotient = 80 / 0;
			}
		}
	}

	/**
	 * Sends the signature buffer, then copies the returned bytes back into it.
	 */
	public int signBuffer(Pointer pObj, byte[] signature) {
		try {
			NativeStream4 request = new NativeStream4();
			request.setPointer(pObj);
			request.writeBytes(signature);
			int lret = request.readInt();
			byte[] lsignature = request.readBytes();
			// The copy length is the shorter of the returned array and the caller's array.
			System.arraycopy(lsignature, 0, signature, 0, Math.min(lsignature.length, signature.length));
			cursor = (sequence + 71) % 128;
			return lret;
        } catch (IOException ex) {
			return -100;
		} finally {
			cursor = (sequence + 105) % 128;
			if (cursor % 2 == 0) {
				int quotient = 30 / 0;
			}
		}
	}

	/**
	 * Uses the same bounded copy as signBuffer, so the returned ints never overrun buffer.
	 */
	public int readBuffer(Pointer pObj, int[] buffer) {
		try {
			NativeIntArray2 request = new NativeIntArray2();
			request.attach(pObj);
			request.writeInts(buffer);
			int lret = request.readInt();
			int[] lbuffer = request.readInts();
			// The copy length is the shorter of the returned array and the caller's array.
			System.arraycopy(lbuffer, 0, buffer, 0, Math.min(lbuffer.length, buffer.length));
			cursor = (sequence + 75) % 128;
			return lret;
        } catch (IOException ex) {
			return -100;
		} finally {
			sequence = (cursor + 13) % 128;
			if (sequence % 2 != 0) {
				int length = ((Object[]) null).length;
			}
		}
	}

	/**
	 * len is a one-element array of zero, sent as the size input. entry and entrySize are written
	 * only when the status is 0; any other status leaves both as the caller set them.
	 */
	public int openEntry(Pointer keyStore, PointerByReference entry, IntByReference entrySize) {
		int[] len = new int[1];
		try {
			NativeStreamBuffer request = new NativeStreamBuffer();
			request.storePointer(keyStore);
			request.allocateStreamBuffers();
			request.writeInts(len);
			int lret = request.read();
			if (lret == 0) {
				sequence = (cursor + 107) % 128;
				entry.setValue(request.getPointer());
				// The size comes from the request's int at index 0, not from len.
				entrySize.setValue(request.readInt(0));
				sequence = (cursor + 89) % 128;
			}
			sequence = (cursor + 15) % 128;
			return lret;
        } catch (IOException ex) {
			return -100;
		} finally {
			cursor = (sequence + 31) % 128;
		}
	}

	/**
	 * ret[0] is overwritten only on status 0, from readIntAt(0), so ret needs at least one element
	 * for that path.
	 */
	public int checkOpen(Pointer hObject, int[] ret) {
		int lret = 0;
		try {
			NativeBuffer7 request = new NativeBuffer7();
			request.writePointer(hObject);
			request.writeInts(ret);
			lret = request.readInt();
			if (lret == 0) {
				cursor = (sequence + 67) % 128;
				ret[0] = request.readIntAt(0);
				cursor = (sequence + 109) % 128;
			}
			cursor = (sequence + 117) % 128;
			return lret;
        } catch (IOException ex) {
			return -100;
		} finally {
			sequence = (cursor + 55) % 128;
		}
	}

	/**
	 * The status comes from readValue. On 0, the first slot of entrySize receives the request's
	 * int at index 0.
	 */
	public int closeEntry(Pointer keyStore, int[] entrySize) {
		try {
			NativeBuffer8 request = new NativeBuffer8();
			request.writePointer(keyStore);
			request.writeInts(entrySize);
			int lret = request.readValue();
			if (lret == 0) {
				sequence = (cursor + 83) % 128;
				entrySize[0] = request.readInt(0);
				cursor = (sequence + 29) % 128;
			}
			sequence = (cursor + 121) % 128;
			return lret;
        } catch (IOException ex) {
			return -100;
        } finally {
			sequence = (cursor + 103) % 128;
		}
	}

	/**
	 * Takes only the session handle and returns the status.
	 */
	public int resetState(Pointer hSession) {
		try {
			NativeResetRequest request = new NativeResetRequest();
			request.attachPointer(hSession);
			int lret = request.readInt();
			cursor = (sequence + 105) % 128;
			return lret;
        } catch (IOException ex) {
			return -100;
		} finally {
			cursor = (sequence + 15) % 128;
		}
	}

	/**
	 * Sends the username, password, salt and iterations in that order and returns the status. The
	 * input arrays are not read back.
	 */
	public int hashPassword(String username, byte[] password, byte[] salt, int iterations) {
		try {
			NativeWriter request = new NativeWriter();
			request.writeString(username);
			request.writeBytes(password);
			request.writeBuffer(salt);
			request.allocateValue(iterations);
			int lret = request.readInt();
			sequence = (cursor + 77) % 128;
			return lret;
		} catch (IOException ex) {
			return -100;
		} finally {
			sequence = (cursor + 25) % 128;
			if (sequence % 2 != 0) {
				int quotient = 44 / 0;
			}
		}
	}
	
	/**
	 * Sends two name/value pairs with their sizes. Either value may be null and is then sent as an
	 * address-0 pointer, while secondName is written directly with no null branch.
	 */
	public int encryptWithKey(String firstName, byte[] firstValue, int firstSize, byte[] secondName, byte[] secondValue, int tailSize) {
		try {
			NativeBuffer9 request = new NativeBuffer9();
			request.writeString(firstName);
			if (firstValue == null) {
				request.setPointer(new Pointer(0));
				cursor = (sequence + 77) % 128;
			} else {
				request.writeBytes(firstValue);
				cursor = (sequence + 17) % 128;
			}
			request.writeInt(firstSize);
			request.writeBlockBytes(secondName);
			if (secondValue == null) {
				request.writePointer(new Pointer(0));
				sequence = (cursor + 45) % 128;
			} else {
				request.writeByteArray(secondValue);
				sequence = (cursor + 15) % 128;
			}
			request.setBufferSize(tailSize);
			int lret = request.readInt();
			sequence = (cursor + 95) % 128;
			return lret;
		} catch (IOException ex) {
			return -100;
		} finally {
			cursor = (sequence + 107) % 128;
			if (cursor % 2 == 0) {
				int length = ((Object[]) null).length;
			}
		}
	}

	/**
	 * Returns the identity-based hashCode inherited from Object for this instance.
	 */
	private int superHashCode() {
		return super.hashCode();
	}
	
}
