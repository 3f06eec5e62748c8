/*
 * Maps each constant to a fixed snake_case key string, which getValue and toString return in place
 * of the constant name. Several strings differ from their constant names: for example,
 * DataInMessage gives "data" and MacAddressMd5 gives "mac_md5". Look up the string itself rather
 * than deriving it from the name.
 */
package com.solnovik.toreba.data;

public enum FieldKeys {
    UserId("user_id"),
    HardwareId("hardware_id"),
    AndroidId("android_id"),
    ServiceId("service_id"),
    DeviceId("device_id"),
    OsVersion("os_version"),
    DeviceName("device_name"),
    Referrer("referrer"),
    AuthKey("auth_key"),
    Target("target"),
    AppType("app_type"),
    /**
     * The key adds a _json suffix that the constant name lacks. AbuseDetectionData, DeviceData,
     * Item and BillingReceiptData (which gives "receipt_data_json") follow the same pattern.
     */
    AppData("app_data_json"),
    SendType("send_type"),
    DataInMessage("data"),
    AppVersion("app_version"),
    AbuseDetectionData("abuse_detection_data_json"),
    DeviceData("device_data_json"),
    GooglePlayServicesAvailable("google_play_services_available"),
    ApiLevel("api_level"),
    GuideToContact("guide_to_contact"),
    Email("email"),
    Password("password"),
    Version("version"),
    RegistrationId("registration_id"),
    AdvertisingId("advertising_id"),
    AppsflyerId("appsflyer_id"),
    MacAddress("mac_address"),
    MacAddressMd5("mac_md5"),
    DeviceIdType("device_id_type"),
    WideVine("widevine"),
    Imei("imei"),
    SafenetAttestation("safetynet_attestation"),
    IsNewUser("is_new_user"),
    AmazonUserId("amazon_user_id"),
    RegistrationToken("registration_token"),
    TokenStatus("token_status"),
    PrizeId("prize_id"),
    StockInfo("stock_info"),
    StockNum("stock_num"),
    Item("item_json"),
    FreePlay("free_play"),
    TimeZone("timezone"),
    PriceAmountMicros("price_amount_micros"),
    PriceCurrencyCode("price_currency_code"),
    Signature("signature"),
    /**
     * The key string is "check_key", not a form of the constant name. JsonParam ("js_param") also
     * departs from its name.
     */
    BillingCheckKey("check_key"),
    PurchaseData("purchase_data"),
    PurchaseToken("purchase_token"),
    Sku("sku"),
    PackageName("package_name"),
    Coin("coin"),
    TutorialCount("tutorial_count"),
    ServiceData("service_data"),
    IsCanceled("is_canceled"),
    RVSType("rvs_type"),
    BillingReceiptData("receipt_data_json"),
    ViewServiceTime("view_service_time"),
    ViewServiceList("view_service_list"),
    Code("code"),
    SearchText("search_text"),
    JsonParam("js_param"),
    IronsrcSessionId("ironsrc_session_id"),
    IsVideoEnable("is_video_enable"),
    InappSkuDetails("inapp_sku_details"),
    SubsSkuDetails("subs_sku_details"),
    ShowType("show_type"),
    TokenPlayIntegrity("token_playintegrity");

    /**
     * Set once by the constructor from the literal beside each constant, and never changed
     * afterward.
     */
    private final String value;

    FieldKeys(String value) {
        this.value = value;
    }

    /**
     * Returns the same string as toString, so either one gives the key text.
     */
    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Overridden so that string concatenation or String.valueOf yields the key, for example
        // "user_id" for UserId. name() still returns the constant name.
        return value;
    }
}
