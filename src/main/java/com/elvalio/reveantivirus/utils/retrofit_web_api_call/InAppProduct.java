/*
 * Plain holder pairing a numeric id with a stored product-info string, which the network receiver
 * parses as JSON before posting it.
 */
package com.elvalio.reveantivirus.utils.retrofit_web_api_call;

public class InAppProduct {
   int id;
   String inAppProductInfo;

   public int getId() {
      return id;
   }

   public void setId(int id) {
      this.id = id;
   }

   public String getInAppProductInfo() {
      return inAppProductInfo;
   }

   public void setInAppProductInfo(String inAppProductInfo) {
      this.inAppProductInfo = inAppProductInfo;
   }
}
