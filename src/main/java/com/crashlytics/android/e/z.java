package com.crashlytics.android.e;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class z implements o0 {
   private final Map<String, String> customHeaders;
   private final File[] files;
   private final String identifier;

   public z(String identifier, File[] files) {
      this.files = files;
      this.customHeaders = new HashMap<>(p0.g);
      this.identifier = identifier;
   }

   @Override
   public Map<String, String> a() {
      return Collections.unmodifiableMap(this.customHeaders);
   }

   @Override
   public File[] b() {
      return this.files;
   }

   @Override
   public String c() {
      return this.files[0].getName();
   }

   @Override
   public String d() {
      return this.identifier;
   }

   @Override
   public File e() {
      return this.files[0];
   }

   @Override
   public o0.a getType() {
      return o0.a.JAVA;
   }

   @Override
   public void remove() {
      int index = 0;

      for(File[] reportFiles = this.files; index < reportFiles.length; ++index) {
         File file = reportFiles[index];
         StringBuilder message = new StringBuilder();
         message.append("Removing invalid report file at ");
         message.append(file.getPath());
         h.a.a.a.c.f().e("CrashlyticsCore", message.toString());
         file.delete();
      }

   }
}
