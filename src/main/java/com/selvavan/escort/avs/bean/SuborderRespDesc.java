package com.selvavan.escort.avs.bean;

/**
 * The "desc" block of a suborder reply; the app reads nothing from it.
 */
public class SuborderRespDesc {
}
