package com.ralveno.request;

/**
 * The body of a JSON request (serialized with Gson from the runtime class).
 */
public class BaseRequest {
}
