package com.selvavan.escort.avs.net;

import com.selvavan.escort.avs.utils.JsonSerializer;

/**
 * A reply of the pay backend; subclasses hold its fields and are filled from the JSON reply.
 */
public class ApiResponse {

    public <T> T deSerialize(String json, Class<T> clz) {
        return JsonSerializer.fromJson(json, clz);
    }
}
