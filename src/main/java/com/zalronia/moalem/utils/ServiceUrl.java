/*
 * Collects the web service addresses: a token endpoint and REST resource paths, each built by
 * appending a resource name to REST_SERVICE_URL, so ACCOUNT is that base followed by accounts.
 */
package com.zalronia.moalem.utils;

public class ServiceUrl {

    public static final String REST_SERVICE_URL = "https://service.example/api/";

    /**
     * The token endpoint sits beside the api path, not under it, so it is written out in full.
     */
    public static final String TOKEN = "https://service.example/token";
    public static final String ACCOUNT = REST_SERVICE_URL + "accounts";
    public static final String APP = REST_SERVICE_URL + "apps";
    public static final String DIRECTIVE = REST_SERVICE_URL + "directives";
    public static final String ATTACHMENT = REST_SERVICE_URL + "attachments";
    public static final String ENCOURAGE = REST_SERVICE_URL + "encourages";
    public static final String PAYROLL = REST_SERVICE_URL + "payrolls";
    public static final String SENTENCE = REST_SERVICE_URL + "sentences";
    public static final String IMPART = REST_SERVICE_URL + "imparts";
    public static final String EMPLOYEE = REST_SERVICE_URL + "employees";
}
