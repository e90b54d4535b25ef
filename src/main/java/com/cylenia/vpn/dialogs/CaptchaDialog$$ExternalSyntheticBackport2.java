/*
 * Declares an empty final class; it holds no state or behavior.
 */
package com.cylenia.vpn.dialogs;

public final class CaptchaDialog$$ExternalSyntheticBackport2
{

}
