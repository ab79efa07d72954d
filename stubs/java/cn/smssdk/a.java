package cn.smssdk;

/** Stand-in for SMSSDK's event handler (obfuscated name kept as its callers use it). */
public class a {
}
