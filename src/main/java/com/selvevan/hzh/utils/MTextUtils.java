/*
 * Maps a user id to a stable 32-character hex string: its name-based UUID with the hyphens
 * removed.
 */
package com.selvevan.hzh.utils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MTextUtils {

    public static String uuid(String userId) {
        return UUID.nameUUIDFromBytes(userId.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }
}
