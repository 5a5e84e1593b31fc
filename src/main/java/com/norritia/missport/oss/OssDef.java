/*
 * Constants for the OSS client: signing credentials, service host and bucket, read by OSSCaller.
 */
package com.norritia.missport.oss;

public class OssDef {
    public static final String ACCESS_ID = "YOUR_ACCESS_ID";
    public static final String ACCESS_KEY = "YOUR_ACCESS_KEY";
    public static final String HOST_ID = "oss-cn-qingdao.aliyuncs.com";
    public static final String BUCKET_NAME = "missport-real";
}
