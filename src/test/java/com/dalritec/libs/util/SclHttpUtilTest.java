package com.dalritec.libs.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.entity.ByteArrayEntity;
import org.junit.Test;

public class SclHttpUtilTest {

    @Test
    public void unzipsAGzipEncodedAnswer() throws Exception {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(zipped);
        gzip.write("{\"酒店\":1}".getBytes("UTF-8"));
        gzip.close();
        ByteArrayEntity entity = new ByteArrayEntity(zipped.toByteArray());
        entity.setContentEncoding("gzip");
        assertEquals("{\"酒店\":1}", SclHttpUtil.httpEntityToString(entity));
    }
}
