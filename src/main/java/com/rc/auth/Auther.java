package com.rc.auth;

/**
 * Handed in by the SDK's caller to ModuleManager; the SDK calls none of its members.
 */
public class Auther
{
}
