/*
 * Keeps byte secrets in a password-protected KeyStore that is saved to an app file, with the
 * password derived from a client secret and a 32-byte random salt held in a second file. reset
 * must run first: it creates the salt and an empty store when their files can't be opened, reads
 * the salt into encodedKey, and loads the store once. containsAlias, keys and load each get a
 * fresh KeyStore, reopen the store file and load it through loadKeyStore, so no store object is
 * shared between calls. The state they do share is the cached secret, the lazily derived password
 * and the salt. Classes and methods are reached by reflection, with names built by decryptName and
 * literal strings built by decryptString, and the methods that touch files route any Throwable
 * through sneakyThrow.
 */
package util.idp.store.impl;

import android.content.Context;

import com.welrotec.idp.mobile.core.ApplicationContextHolder;
import com.welrotec.idp.mobile.core.util.SecureString;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import util.idp.store.KeyStoreWrapException;
import util.idp.store.SecureStorage;
import util.idp.store.codec.Encoding;
import util.idp.store.crypto.KeyDerivation;
import util.net.proto.CodedException;
import util.idp.store.hash.HashAlgorithm;
import util.idp.store.memory.Wiper;
import util.crypto4.RandomSource;

public class AndroidKeyStoreStore implements SecureStorage
{
	// cached secret from clients
	protected SecureString secret = null;
	// password derived from the secret, cached in memory
	protected char[] secretChars = null;
	// file holding the serialized key store
	protected String fileName = decryptString(15, '\ud27d', 0).intern();
	// file holding the random salt used for the password derivation
	protected String backupFileName = decryptString(14, '\0', 15).intern();
	// salt read from the backup file
	protected byte[] encodedKey = null;
	/**
	 * Default store type; the constructor replaces it, as it does the two file names.
	 */
	protected String storeType = decryptString(3, '\0', 29).intern();
	/**
	 * Captured when the object is constructed; every file open, create and delete below is invoked
	 * on this context reflectively.
	 */
	protected Context context = ApplicationContextHolder.getContext();
	/**
	 * Character source that decryptString reads from at a given offset.
	 */
	private static char[] emptyChars;
	/**
	 * Per-index multiplier that decryptString XORs into each character; only the low 16 bits of
	 * each product reach the char.
	 */
	private static long magicNumber;
	/**
	 * Byte table that decryptName steps through, and whose entries callers pass to decryptName as
	 * its arguments.
	 */
	private static byte[] decodeTable;
	/**
	 * keys halves this with >>> 1, so 156 gives a delta of 78.
	 */
	private static int decodeTableSize;

	static
	{
		// Must run before any decryptName call; instance field initializers that call
		// decryptString run only later, during construction.
		initTables();
		magicNumber = 6601291773525676261L;
		emptyChars = new char[] {};
	}

	// creates a new SecureStorage implementation that can store/load data from a file
	public AndroidKeyStoreStore(String storeType, String fileName, String backupFileName)
	{
		// These assignments replace the defaults built by the field initializers, which still run
		// first.
		this.storeType = storeType;
		this.fileName = fileName;
		this.backupFileName = backupFileName;
	}

	// makes sure the salt and key store files exist, then loads the key store with the derived password
	@Override
	public void reset() throws IOException, CodedException
	{
		try
		{
			FileInputStream in = null;

			// A missing salt file means any cached password came from another salt, so it is wiped
			// before a new salt is written.
			if(!canOpenFile())
			{
				Wiper.wipeChars(this.secretChars);
				this.secretChars = null;
				writeRandomSeed();
			}
			// The salt must be in encodedKey before createKeyStore or loadKeyStore runs, because
			// both call getPassword, which derives from it on first use.
			encodedKey = readHeader();

			// isEmpty returns true when the store file opens, so this creates an empty store only
			// when that file can't be opened.
			if(!isEmpty())
			{
				createKeyStore();
			}

			try
			{
				KeyStore keystore;
				try
				{
					// Obtains a KeyStore for storeType through a static method looked up by name;
					// every method that needs a fresh store repeats this lookup.
					keystore = (KeyStore) Class.forName(decryptName((byte) decodeTable[34], (byte) decodeTable[53], (byte) decodeTable[3]))
							.getMethod(decryptName((byte) decodeTable[8], (byte) decodeTable[61], (byte) decodeTable[41]), String.class)
							.invoke(null, new Object[] {this.storeType});
				}
				catch(Throwable reflectionError)
				{
					// Reflective invocation wraps an exception thrown by the target in
					// InvocationTargetException; rethrowing its cause lets the original checked
					// exception reach the catch clauses below.
					Throwable cause = reflectionError.getCause();
					if(cause != null)
					{
						throw cause;
					}
					throw reflectionError;
				}

				FileInputStream opened;
				try
				{
					byte nameKey = (byte) decodeTable[16];
					// Opens the store file by invoking a String-taking method on the context;
					// isEmpty and canOpenFile treat a FileNotFoundException from this call as a
					// missing file.
					opened = (FileInputStream) Class.forName(decryptName(nameKey, (byte) (nameKey | 0x64), (byte) decodeTable[16]))
							.getMethod(decryptName((byte) decodeTable[61], (byte) (decodeTable[57] - 1), (byte) -decodeTable[35]), String.class)
							.invoke(this.context, new Object[] {this.fileName});
				}
				catch(Throwable reflectionError)
				{
					Throwable cause = reflectionError.getCause();
					if(cause != null)
					{
						throw cause;
					}
					throw reflectionError;
				}
				in = opened;
				// Any failure from this load propagates out of reset, so a store that can't be
				// loaded is reported here rather than on first use.
				loadKeyStore(in, keystore);
			}
			catch(final NoSuchAlgorithmException e)
			{
				// Store errors are rewrapped in KeyStoreWrapException with a fixed message;
				// IOException is not caught here and passes through unchanged.
				throw new KeyStoreWrapException(e, decryptString(21, '\0', 32).intern());
			}
			catch(CertificateException | KeyStoreException e)
			{
				throw new KeyStoreWrapException(e, decryptString(34, '\u546c', 53).intern());
			}
			finally
			{
				if(in != null)
				{
					// Closing in finally releases the stream on every path, including when loading
					// throws.
					in.close();
				}
			}
		}
		catch(Throwable thrown)
		{
			// sneakyThrow rethrows whatever arrived, checked or not, without wrapping it.
			throw sneakyThrow(thrown);
		}
	}

	public boolean containsAlias(final String alias) throws IOException
	{
		try
		{
			FileInputStream in = null;

			if(alias == null)
			{
				// A null alias is rejected before any file is touched.
				throw new IllegalArgumentException(decryptString(23, '\0', 87).intern());
			}

			boolean success;

			try
			{
				final KeyStore keyStore;
				try
				{
					keyStore = (KeyStore) Class.forName(decryptName((byte) decodeTable[34], (byte) decodeTable[53], (byte) decodeTable[3]))
							.getMethod(decryptName((byte) decodeTable[8], (byte) decodeTable[61], (byte) decodeTable[41]), String.class)
							.invoke(null, new Object[] {this.storeType});
				}
				catch(Throwable reflectionError)
				{
					Throwable cause = reflectionError.getCause();
					if(cause != null)
					{
						throw cause;
					}
					throw reflectionError;
				}

				FileInputStream opened;
				try
				{
					byte nameKey = (byte) decodeTable[16];
					opened = (FileInputStream) Class.forName(decryptName(nameKey, (byte) (nameKey | 0x64), (byte) decodeTable[16]))
							.getMethod(decryptName((byte) decodeTable[61], (byte) (decodeTable[57] - 1), (byte) -decodeTable[35]), String.class)
							.invoke(this.context, new Object[] {this.fileName});
				}
				catch(Throwable reflectionError)
				{
					Throwable cause = reflectionError.getCause();
					if(cause != null)
					{
						throw cause;
					}
					throw reflectionError;
				}
				in = opened;
				loadKeyStore(in, keyStore);

				try
				{
					// Asks the loaded store about the alias through a method that takes a String
					// and returns a Boolean; keys applies the same test to each enumerated alias.
					success = (Boolean) Class.forName(decryptName((byte) decodeTable[34], (byte) decodeTable[53], (byte) decodeTable[3]))
							.getMethod(decryptName((byte) -decodeTable[94], (byte) decodeTable[73], (byte) decodeTable[67]), String.class)
							.invoke(keyStore, new Object[] {alias});
				}
				catch(Throwable reflectionError)
				{
					Throwable cause = reflectionError.getCause();
					if(cause != null)
					{
						throw cause;
					}
					throw reflectionError;
				}
				// The stream is closed again in finally; closing an already closed stream has no
				// effect.
				in.close();
			}
			catch(final NoSuchAlgorithmException e)
			{
				throw new KeyStoreWrapException(e, decryptString(21, '\0', 32).intern());
			}
			catch(final CertificateException e)
			{
				throw new KeyStoreWrapException(e, decryptString(34, '\u546c', 53).intern());
			}
			catch(final KeyStoreException e)
			{
				// KeyStoreException gets its own message here, unlike reset, which shares one
				// message with CertificateException.
				throw new KeyStoreWrapException(e, decryptString(36, '\u9ad1', 110).intern());
			}
			finally
			{
				if(in != null)
				{
					in.close();
				}
			}

			// Reached only when no exception was thrown, so success is always assigned.
			return success;
		}
		catch(Throwable thrown)
		{
			throw sneakyThrow(thrown);
		}
	}

	@Override
	public java.util.Set<String> keys() throws IOException
	{
		try
		{
			FileInputStream in = null;
			// Starts empty, so a store with no aliases yields an empty set; a HashSet keeps no
			// particular order.
			final Set<String> aliases = new HashSet<>();

			try
			{
				FileInputStream opened;
				try
				{
					byte nameKey = (byte) decodeTable[16];
					// Here the file is opened before the KeyStore is obtained; the finally below
					// closes it even if obtaining the store fails.
					opened = (FileInputStream) Class.forName(decryptName(nameKey, (byte) (nameKey | 0x64), (byte) decodeTable[16]))
							.getMethod(decryptName((byte) decodeTable[61], (byte) (decodeTable[57] - 1), (byte) -decodeTable[35]), String.class)
							.invoke(this.context, new Object[] {this.fileName});
				}
				catch(Throwable reflectionError)
				{
					Throwable cause = reflectionError.getCause();
					if(cause != null)
					{
						throw cause;
					}
					throw reflectionError;
				}
				in = opened;

				final KeyStore keyStore;
				try
				{
					keyStore = (KeyStore) Class.forName(decryptName((byte) decodeTable[34], (byte) decodeTable[53], (byte) decodeTable[3]))
							.getMethod(decryptName((byte) decodeTable[8], (byte) decodeTable[61], (byte) decodeTable[41]), String.class)
							.invoke(null, new Object[] {this.storeType});
				}
				catch(Throwable reflectionError)
				{
					Throwable cause = reflectionError.getCause();
					if(cause != null)
					{
						throw cause;
					}
					throw reflectionError;
				}
				loadKeyStore(in, keyStore);

				Enumeration<?> e;
				try
				{
					// Lists the store's aliases through a no-argument method returning an
					// Enumeration; decodeTableSize >>> 1 supplies its delta argument.
					e = (Enumeration<?>) Class.forName(decryptName((byte) decodeTable[34], (byte) decodeTable[53], (byte) decodeTable[3]))
							.getMethod(decryptName((byte) decodeTable[109], (byte) (decodeTableSize >>> 1), (byte) decodeTable[16]), (Class<?>[]) null)
							.invoke(keyStore, (Object[]) null);
				}
				catch(Throwable reflectionError)
				{
					Throwable cause = reflectionError.getCause();
					if(cause != null)
					{
						throw cause;
					}
					throw reflectionError;
				}

				// keep only the aliases the key store accepts
				while(e.hasMoreElements())
				{
					// Each element is cast to String, so a non-String element would throw
					// ClassCastException.
					String key = (String) e.nextElement();
					boolean accepted;
					try
					{
						accepted = (Boolean) Class.forName(decryptName((byte) decodeTable[34], (byte) decodeTable[53], (byte) decodeTable[3]))
								.getMethod(decryptName((byte) -decodeTable[94], (byte) decodeTable[73], (byte) decodeTable[67]), String.class)
								.invoke(keyStore, new Object[] {key});
					}
					catch(Throwable reflectionError)
					{
						Throwable cause = reflectionError.getCause();
						if(cause != null)
						{
							throw cause;
						}
						throw reflectionError;
					}

					if(accepted)
					{
						aliases.add(key);
					}
				}
			}
			catch(final NoSuchAlgorithmException e)
			{
				throw new KeyStoreWrapException(e, decryptString(21, '\0', 32).intern());
			}
			catch(final CertificateException e)
			{
				throw new KeyStoreWrapException(e, decryptString(34, '\u546c', 53).intern());
			}
			catch(final KeyStoreException e)
			{
				throw new KeyStoreWrapException(e, decryptString(36, '\u9ad1', 110).intern());
			}
			finally
			{
				if(in != null)
				{
					in.close();
				}
			}

			return aliases;
		}
		catch(Throwable thrown)
		{
			throw sneakyThrow(thrown);
		}
	}

	@Override
	public byte[] load(final String alias) throws IOException
	{
		try
		{
			FileInputStream in = null;

			// containsAlias loads the store on its own, so load reads the file twice; an absent
			// alias becomes IllegalArgumentException before the second read, and a null alias
			// fails inside containsAlias.
			if(!containsAlias(alias))
			{
				throw new IllegalArgumentException(decryptString(29, '\0', 146).intern());
			}

			byte[] encoded;

			try
			{
				final KeyStore keyStore;
				try
				{
					keyStore = (KeyStore) Class.forName(decryptName((byte) decodeTable[34], (byte) decodeTable[53], (byte) decodeTable[3]))
							.getMethod(decryptName((byte) decodeTable[8], (byte) decodeTable[61], (byte) decodeTable[41]), String.class)
							.invoke(null, new Object[] {this.storeType});
				}
				catch(Throwable reflectionError)
				{
					Throwable cause = reflectionError.getCause();
					if(cause != null)
					{
						throw cause;
					}
					throw reflectionError;
				}

				FileInputStream opened;
				try
				{
					byte nameKey = (byte) decodeTable[16];
					opened = (FileInputStream) Class.forName(decryptName(nameKey, (byte) (nameKey | 0x64), (byte) decodeTable[16]))
							.getMethod(decryptName((byte) decodeTable[61], (byte) (decodeTable[57] - 1), (byte) -decodeTable[35]), String.class)
							.invoke(this.context, new Object[] {this.fileName});
				}
				catch(Throwable reflectionError)
				{
					Throwable cause = reflectionError.getCause();
					if(cause != null)
					{
						throw cause;
					}
					throw reflectionError;
				}
				in = opened;
				loadKeyStore(in, keyStore);
				// The stream is not needed once the store is loaded; the close in finally repeats
				// this without effect.
				in.close();

				// Entries are read with the same derived password that opens the store.
				KeyStore.PasswordProtection param = new KeyStore.PasswordProtection(getPassword());
				Object retrieved;
				try
				{
					// Fetches the entry for the alias through a method taking a String and a
					// ProtectionParameter.
					retrieved = Class.forName(decryptName((byte) decodeTable[34], (byte) decodeTable[53], (byte) decodeTable[3]))
							.getMethod(decryptName((byte) -decodeTable[21], (byte) decodeTable[16], (byte) decodeTable[41]), String.class,
									KeyStore.ProtectionParameter.class)
							.invoke(keyStore, new Object[] {alias, param});
				}
				catch(Throwable reflectionError)
				{
					Throwable cause = reflectionError.getCause();
					if(cause != null)
					{
						throw cause;
					}
					throw reflectionError;
				}
				// The entry is cast to SecretKeyEntry, so an entry of another type ends in
				// ClassCastException; the result is getEncoded of its key.
				encoded = ((KeyStore.SecretKeyEntry) retrieved).getSecretKey().getEncoded();
			}
			catch(final NoSuchAlgorithmException e)
			{
				throw new KeyStoreWrapException(e, decryptString(21, '\0', 32).intern());
			}
			catch(final CertificateException e)
			{
				throw new KeyStoreWrapException(e, decryptString(34, '\u546c', 53).intern());
			}
			catch(final KeyStoreException e)
			{
				throw new KeyStoreWrapException(e, decryptString(36, '\u9ad1', 110).intern());
			}
			catch(final UnrecoverableEntryException e)
			{
				// Only this method can raise UnrecoverableEntryException, since only it reads an
				// entry.
				throw new KeyStoreWrapException(e, decryptString(34, '\0', 175).intern());
			}
			finally
			{
				if(in != null)
				{
					in.close();
				}
			}

			return encoded;
		}
		catch(Throwable thrown)
		{
			throw sneakyThrow(thrown);
		}
	}

	// wipes and drops the cached derived password
	public void clearPassword()
	{
		// After this, getPassword derives again from the current secret and salt; if the secret
		// was already used up, deriveKey falls back to its built-in string.
		Wiper.wipeChars(this.secretChars);
		this.secretChars = null;
	}

	// wipes and drops the cached secret
	public void wipeSecret()
	{
		// The null check lets this run more than once; wipe is called only on a secret still held.
		if(null != this.secret)
		{
			this.secret.wipe();
			this.secret = null;
		}
	}

	// sets the user secret and drops the cached values so the password is derived again
	@Override
	public void store(final SecureString secret)
	{
		// Both caches are dropped first, so a password derived from an earlier secret can't
		// outlive the new one.
		clearPassword();
		wipeSecret();

		if(null != secret)
		{
			// The clone is kept rather than the caller's object; getPassword wipes and drops it
			// after the first derivation.
			this.secret = secret.clone();
		}
		else
		{
			// A null secret leaves deriveKey to use its fallback string.
			this.secret = null;
		}
	}

	// true when the key store file can be opened
	@Override
	public boolean isEmpty() throws IOException
	{
		try
		{
			FileInputStream in = null;

			try
			{
				try
				{
					// Any failure other than FileNotFoundException, such as an error opening an
					// existing file, propagates through sneakyThrow instead of returning false.
					byte nameKey = (byte) decodeTable[16];
					in = (FileInputStream) Class.forName(decryptName(nameKey, (byte) (nameKey | 0x64), (byte) decodeTable[16]))
							.getMethod(decryptName((byte) decodeTable[61], (byte) (decodeTable[57] - 1), (byte) -decodeTable[35]), String.class)
							.invoke(this.context, new Object[] {this.fileName});
				}
				catch(Throwable reflectionError)
				{
					Throwable cause = reflectionError.getCause();
					if(cause != null)
					{
						throw cause;
					}
					throw reflectionError;
				}

				// The stream is opened only to probe that the file exists; finally closes it
				// before true is returned.
				return true;
			}
			catch(final FileNotFoundException e)
			{
				return false;
			}
			finally
			{
				if(in != null)
				{
					in.close();
				}
			}
		}
		catch(Throwable thrown)
		{
			throw sneakyThrow(thrown);
		}
	}

	// true when the salt file can be opened
	private boolean canOpenFile() throws IOException
	{
		try
		{
			FileInputStream in = null;

			try
			{
				try
				{
					// Same probe as isEmpty, aimed at the salt file.
					byte nameKey = (byte) decodeTable[16];
					in = (FileInputStream) Class.forName(decryptName(nameKey, (byte) (nameKey | 0x64), (byte) decodeTable[16]))
							.getMethod(decryptName((byte) decodeTable[61], (byte) (decodeTable[57] - 1), (byte) -decodeTable[35]), String.class)
							.invoke(this.context, new Object[] {this.backupFileName});
				}
				catch(Throwable reflectionError)
				{
					Throwable cause = reflectionError.getCause();
					if(cause != null)
					{
						throw cause;
					}
					throw reflectionError;
				}

				return true;
			}
			catch(final FileNotFoundException e)
			{
				return false;
			}
			finally
			{
				if(in != null)
				{
					in.close();
				}
			}
		}
		catch(Throwable thrown)
		{
			throw sneakyThrow(thrown);
		}
	}

	// creates an empty key store and writes it to the key store file
	private void createKeyStore() throws IOException
	{
		try
		{
			FileOutputStream out = null;

			try
			{
				Object keyStore;
				try
				{
					// Held as Object because every use below goes through reflection.
					keyStore = Class.forName(decryptName((byte) decodeTable[34], (byte) decodeTable[53], (byte) decodeTable[3]))
							.getMethod(decryptName((byte) decodeTable[8], (byte) decodeTable[61], (byte) decodeTable[41]), String.class)
							.invoke(null, new Object[] {this.storeType});
				}
				catch(Throwable reflectionError)
				{
					Throwable cause = reflectionError.getCause();
					if(cause != null)
					{
						throw cause;
					}
					throw reflectionError;
				}

				try
				{
					// Invokes the same InputStream-and-char[] method that loadKeyStore uses, here
					// with new Object[2], so both arguments are null.
					Class.forName(decryptName((byte) decodeTable[34], (byte) decodeTable[53], (byte) decodeTable[3]))
							.getMethod(decryptName((byte) decodeTable[73], (byte) -decodeTable[33], (byte) decodeTable[39]), InputStream.class,
									char[].class)
							.invoke(keyStore, new Object[2]);
				}
				catch(Throwable reflectionError)
				{
					Throwable cause = reflectionError.getCause();
					if(cause != null)
					{
						throw cause;
					}
					throw reflectionError;
				}

				FileOutputStream created;
				try
				{
					byte nameKey = (byte) decodeTable[16];
					// Creates the store file through a method taking the name and an int mode,
					// passed 0; writeRandomSeed uses the same call for the salt file.
					created = (FileOutputStream) Class.forName(decryptName(nameKey, (byte) (nameKey | 0x64), (byte) decodeTable[16]))
							.getMethod(decryptName((byte) decodeTable[3], (byte) -decodeTable[29], (byte) -decodeTable[35]), String.class,
									int.class)
							.invoke(this.context, new Object[] {this.fileName, 0});
				}
				catch(Throwable reflectionError)
				{
					Throwable cause = reflectionError.getCause();
					if(cause != null)
					{
						throw cause;
					}
					throw reflectionError;
				}
				out = created;

				// getPassword needs encodedKey set, which reset does before calling this method.
				char[] password = getPassword();
				try
				{
					// Writes the store to the stream, protected with the derived password, through
					// a method taking an OutputStream and a char[].
					Class.forName(decryptName((byte) decodeTable[34], (byte) decodeTable[53], (byte) decodeTable[3]))
							.getMethod(decryptName((byte) decodeTable[43], (byte) decodeTable[19], (byte) decodeTable[43]), OutputStream.class,
									char[].class)
							.invoke(keyStore, new Object[] {out, password});
				}
				catch(Throwable reflectionError)
				{
					Throwable cause = reflectionError.getCause();
					if(cause != null)
					{
						throw cause;
					}
					throw reflectionError;
				}
			}
			catch(final NoSuchAlgorithmException e)
			{
				throw new KeyStoreWrapException(e, decryptString(21, '\0', 32).intern());
			}
			catch(final CertificateException e)
			{
				throw new KeyStoreWrapException(e, decryptString(34, '\u546c', 53).intern());
			}
			catch(final KeyStoreException e)
			{
				throw new KeyStoreWrapException(e, decryptString(36, '\u9ad1', 110).intern());
			}
			finally
			{
				if(out != null)
				{
					// Closed on every path, so a failed write still releases the file.
					out.close();
				}
			}
		}
		catch(Throwable thrown)
		{
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Writes a fresh random 32-byte salt to the backup file.
	 */
	private void writeRandomSeed() throws IOException, CodedException
	{
		try
		{
			FileOutputStream out = null;

			try
			{
				FileOutputStream created;
				try
				{
					byte nameKey = (byte) decodeTable[16];
					created = (FileOutputStream) Class.forName(decryptName(nameKey, (byte) (nameKey | 0x64), (byte) decodeTable[16]))
							.getMethod(decryptName((byte) decodeTable[3], (byte) -decodeTable[29], (byte) -decodeTable[35]), String.class,
									int.class)
							.invoke(this.context, new Object[] {this.backupFileName, 0});
				}
				catch(Throwable reflectionError)
				{
					Throwable cause = reflectionError.getCause();
					if(cause != null)
					{
						throw cause;
					}
					throw reflectionError;
				}
				out = created;

				// A new RandomSource supplies the 32 bytes; readHeader reads back that many into
				// the buffer that becomes encodedKey.
				out.write(new RandomSource().randomBytes(32));
			}
			finally
			{
				if(null != out)
				{
					out.close();
				}
			}
		}
		catch(Throwable thrown)
		{
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Reads the first 32 bytes of the backup file and returns them.
	 */
	private byte[] readHeader() throws IOException
	{
		try
		{
			FileInputStream inputStream = null;
			final byte[] headerBuffer = new byte[32];

			try
			{
				FileInputStream opened;
				try
				{
					byte nameKey = (byte) decodeTable[16];
					opened = (FileInputStream) Class.forName(decryptName(nameKey, (byte) (nameKey | 0x64), (byte) decodeTable[16]))
							.getMethod(decryptName((byte) decodeTable[61], (byte) (decodeTable[57] - 1), (byte) -decodeTable[35]), String.class)
							.invoke(this.context, new Object[] {this.backupFileName});
				}
				catch(Throwable reflectionError)
				{
					Throwable cause = reflectionError.getCause();
					if(cause != null)
					{
						throw cause;
					}
					throw reflectionError;
				}
				inputStream = opened;

				inputStream.read(headerBuffer);
			}
			finally
			{
				if(null != inputStream)
				{
					inputStream.close();
				}
			}

			// The buffer itself is returned; reset keeps it in encodedKey as the derivation salt.
			return headerBuffer;
		}
		catch(Throwable thrown)
		{
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Loads the key store from the given stream using the derived password.
	 *
	 * @throws java.security.NoSuchAlgorithmException
	 * @throws java.security.cert.CertificateException
	 * @throws java.io.IOException
	 */
	protected void loadKeyStore(final FileInputStream in, final KeyStore store)
			throws NoSuchAlgorithmException, CertificateException,
					   IOException
	{
		try
		{
			// The first call may derive the password and wipe the secret; later calls reuse the
			// cached array.
			char[] password = getPassword();
			try
			{
				// The same method that createKeyStore calls with null arguments; here it receives
				// the open stream and the password.
				Class.forName(decryptName((byte) decodeTable[34], (byte) decodeTable[53], (byte) decodeTable[3]))
						.getMethod(decryptName((byte) decodeTable[73], (byte) -decodeTable[33], (byte) decodeTable[39]), InputStream.class,
								char[].class)
						.invoke(store, new Object[] {in, password});
			}
			catch(Throwable reflectionError)
			{
				Throwable cause = reflectionError.getCause();
				if(cause != null)
				{
					throw cause;
				}
				throw reflectionError;
			}
		}
		catch(Throwable thrown)
		{
			throw sneakyThrow(thrown);
		}
	}

	// derives the key store password from the secret and the salt
	private char[] deriveKey(final SecureString secret)
	{
		try
		{
			byte[] hashedOut = null;
			byte[] byteKey1 = null;

			try
			{
				if(null != secret)
				{
					byteKey1 = secret.toByteArray();
				}
				else
				{
					// With no secret, a fixed string built by decryptString is encoded instead, so
					// a password can still be derived.
					byteKey1 = Encoding.toBytes(decryptString(64, '\0', 209).intern());
				}

				char[] key;
				// The salt is encodedKey, read by reset; 1000 and 64 go to KeyDerivation.derive
				// unchanged, with the default hash algorithm.
				hashedOut = KeyDerivation.derive(HashAlgorithm.DEFAULT, byteKey1, this.encodedKey, 1000, 64);
				key = Encoding.toChars(hashedOut);
				return key;
			}
			finally
			{
				// Both byte arrays are wiped on every path out of the try, including when derive
				// throws.
				Wiper.wipeBytes(byteKey1);
				Wiper.wipeBytes(hashedOut);
			}
		}
		catch(Throwable thrown)
		{
			throw sneakyThrow(thrown);
		}
	}

	// returns the derived password, deriving it once and then wiping the secret
	protected char[] getPassword()
	{
		// Derivation happens once per cached password: after store(s), the first call derives from
		// s and drops it, and the next call returns the same array without touching any secret.
		if(this.secretChars == null)
		{
			this.secretChars = deriveKey(this.secret);

			if(this.secret != null)
			{
				// Wiping the secret right after use keeps only the derived password in memory; to
				// derive from a secret again, a caller must store one again.
				this.secret.wipe();
				this.secret = null;
			}
		}

		// Callers share this array, and clearPassword wipes it in place for all of them.
		return this.secretChars;
	}

	// deletes the key store file and the salt file when they exist
	@Override
	public void flush() throws IOException
	{
		try
		{
			// isEmpty is true when the store file opens, so deletion is tried only for a file that
			// exists.
			if(isEmpty())
			{
				try
				{
					byte nameKey = (byte) decodeTable[16];
					Class<?> contextClass = Class.forName(decryptName(nameKey, (byte) (nameKey | 0x64), (byte) decodeTable[16]));
					// Deletes through a context method taking a name and returning a Boolean; the
					// result is read and not used.
					byte methodKey = (byte) -decodeTable[94];
					((Boolean) contextClass.getMethod(decryptName(methodKey, (byte) (methodKey | 0x60), (byte) decodeTable[17]), String.class)
							.invoke(this.context, new Object[] {this.fileName})).booleanValue();
				}
				catch(Throwable reflectionError)
				{
					Throwable cause = reflectionError.getCause();
					if(cause != null)
					{
						throw cause;
					}
					throw reflectionError;
				}
			}

			// The salt file goes after the store file; cached passwords stay in memory, and the
			// next reset, finding no salt, wipes them before writing a new salt.
			if(canOpenFile())
			{
				try
				{
					byte nameKey = (byte) decodeTable[16];
					Class<?> contextClass = Class.forName(decryptName(nameKey, (byte) (nameKey | 0x64), (byte) decodeTable[16]));
					byte methodKey = (byte) -decodeTable[94];
					((Boolean) contextClass.getMethod(decryptName(methodKey, (byte) (methodKey | 0x60), (byte) decodeTable[17]), String.class)
							.invoke(this.context, new Object[] {this.backupFileName})).booleanValue();
				}
				catch(Throwable reflectionError)
				{
					Throwable cause = reflectionError.getCause();
					if(cause != null)
					{
						throw cause;
					}
					throw reflectionError;
				}
			}
		}
		catch(Throwable thrown)
		{
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Builds a string of length chars: char i is emptyChars[offset + i] XORed with i times
	 * magicNumber and with mask, keeping the low 16 bits. With mask 0 the mask term drops out and
	 * only the index term remains.
	 */
	private static String decryptString(int length, char mask, int offset)
	{
		char[] result = new char[length];

		for(int index = 0; index < length; index++)
		{
			result[index] = (char) (int) (emptyChars[offset + index] ^ index * magicNumber ^ mask);
		}

		return new String(result);
	}

	/**
	 * Builds a name one byte at a time: the length is 23 - proto, the first byte is len + 97, and
	 * each next byte is the previous one minus 3 minus the table byte at a position starting at
	 * 113 - delta and advancing by one. For proto 20 that gives three bytes.
	 */
	private static String decryptName(byte proto, int delta, int len)
	{
		len += 97;
		int position = 112 - delta;
		byte[] table = decodeTable;
		int count = 0;
		int last = 23 - proto;
		byte[] output = new byte[last];
		last--;
		int previous = 0;
		int step = 0;
		boolean emit;

		if(table == null)
		{
			previous = last;
			step = len;
			emit = false;
		}
		else
		{
			emit = true;
		}

		while(true)
		{
			if(emit)
			{
				position++;
				output[count] = (byte) len;
				if(count == last)
				{
					// new String(byte[], int) with high byte 0 turns each byte's low 8 bits into
					// one char.
					return new String(output, 0);
				}
				previous = len;
				step = table[position];
				count++;
				emit = false;
				continue;
			}
			// Computes the next byte from the one just emitted and the table step read for it.
			len = previous + -step - 3;
			emit = true;
		}
	}

	private static void initTables()
	{
		// Runs from the static block, before emptyChars and magicNumber are set.
		decodeTable = new byte[] {};
		decodeTableSize = 156;
	}

	/**
	 * The unchecked cast to T is erased, so any Throwable is thrown without being declared. The
	 * RuntimeException return type is never produced; it lets callers write throw sneakyThrow(...)
	 * so the compiler sees the path end.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}

}
