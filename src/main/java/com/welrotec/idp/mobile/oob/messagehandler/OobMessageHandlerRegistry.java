package com.welrotec.idp.mobile.oob.messagehandler;

import com.welrotec.idp.mobile.core.IdpRuntimeException;

import java.util.HashMap;
import java.util.Map;

import util.message.codec.MspIncomingHandler;
import util.message.codec.OutgoingSerializer;
import util.message.codec.ContentIncomingHandler;
import util.message.codec.OutgoingMessageSerializer;
import util.message.codec.OutgoingMessageEncoder;
import util.message.codec.GenericMessageHandler;

public class OobMessageHandlerRegistry {
   private static OobMessageHandlerRegistry instance;
   private static final Map<String, OobMessageHandler> handlers;
   private static char[] charTable;
   private static long seed;
   // Bookkeeping counters; their parity selects the branches taken below.
   private static int counter = 0;
   private static int state;


   static {
      state = 1;
      initTables();
      handlers = new HashMap<>();
      state = (counter + 109) % 128;
   }

   public static synchronized OobMessageHandlerRegistry getInstance() {
      if(instance == null) {
         instance = new OobMessageHandlerRegistry();
         if(!handlers.containsKey(decode(55, '\u2659', 0).intern())) {
            handlers.put(decode(55, '\u2659', 0).intern(), new ContentIncomingHandler());
         }

         if(!handlers.containsKey(decode(63, '\ud237', 55).intern())) {
            handlers.put(decode(63, '\ud237', 55).intern(), new OutgoingMessageEncoder());
         }

         if(!handlers.containsKey(decode(49, '\ub834', 118).intern())) {
            handlers.put(decode(49, '\ub834', 118).intern(), new GenericMessageHandler());
            counter = (state + 41) % 128;
         }

         if(!handlers.containsKey(decode(49, '\u735a', 167).intern())) {
            handlers.put(decode(49, '\u735a', 167).intern(), new OutgoingSerializer());
         }

         if(!handlers.containsKey(decode(53, '\u0000', 216).intern())) {
            handlers.put(decode(53, '\u0000', 216).intern(), new MspIncomingHandler());
         }

         if(!handlers.containsKey(decode(61, '\u0000', 269).intern())) {
            handlers.put(decode(61, '\u0000', 269).intern(), new OutgoingMessageSerializer());
         }
      }

      OobMessageHandlerRegistry registry = instance;
      int next = counter + 103;
      state = next % 128;
      if(next % 2 == 0) {
         ((OobMessageHandlerRegistry)null).superHashCode();
      }
      return registry;
   }

   private OobMessageHandlerRegistry() {}

   public boolean isRegistered(String mimeType) {
      counter = (state + 71) % 128;
      boolean registered = handlers.containsKey(mimeType);
      int next = state + 69;
      counter = next % 128;
      if(next % 2 != 0) {
         ((OobMessageHandlerRegistry)null).superHashCode();
      }
      return registered;
   }

   public synchronized void register(String mimeType, OobMessageHandler handler) {
      int next = state + 105;
      counter = next % 128;
      if(next % 2 != 0?mimeType.contains(decode(97, '\ucefe', 4681).intern()):mimeType.contains(decode(7, '\ucefe', 330).intern())) {
         throw new IdpRuntimeException(decode(37, '\u0000', 337).intern());
      } else if(handlers.containsKey(mimeType)) {
         throw new IdpRuntimeException(decode(58, '\ucd7b', 374).intern());
      } else {
         handlers.put(mimeType, handler);
         counter = (state + 91) % 128;
      }
   }

   public synchronized void unregister(String mimeType) {
      int next = counter + 11;
      state = next % 128;
      if(next % 2 != 0?mimeType.contains(decode(7, '\ucefe', 330).intern()):mimeType.contains(decode(105, '\ucefe', 5341).intern())) {
         throw new IdpRuntimeException(decode(37, '\u0000', 337).intern());
      } else if(!handlers.containsKey(mimeType)) {
         throw new IdpRuntimeException(decode(59, '\u6f39', 432).intern());
      } else {
         handlers.remove(mimeType);
         counter = (state + 119) % 128;
      }
   }

   public synchronized OobMessageHandler getOobMessageHandler(String mimeType) {
      counter = (state + 43) % 128;
      if(!handlers.containsKey(mimeType)) {
         throw new IdpRuntimeException(decode(59, '\u6f39', 432).intern());
      } else {
         OobMessageHandler handler = handlers.get(mimeType);
         int next = counter + 15;
         state = next % 128;
         if(next % 2 == 0) {
            ((OobMessageHandlerRegistry)null).superHashCode();
         }
         return handler;
      }
   }

   private static String decode(int length, char mask, int start) {
      char[] array = new char[length];
      int i = 0;
      state = (counter + 45) % 128;

      while(i < length) {
         int step = state + 51;
         counter = step % 128;
         if(step % 2 != 0) {
            array[i] = (char)(int)(charTable[start >>> i] - (i - seed) & mask);
            i += 10;
         } else {
            array[i] = (char)(int)(charTable[start + i] ^ i * seed ^ mask);
            ++i;
         }
      }

      return new String(array);
   }

   static void initTables() {
      seed = -3693090002659488571L;
      charTable = new char[]{};
   }

   private int superHashCode() {
      return super.hashCode();
   }
}
