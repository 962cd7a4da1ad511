/* Stand-in for the QQ open SDK's UiError: the error handed to IUiListener.onError. Its callers
 * read nothing from it, so it holds nothing. */
package com.tencent.tauth;

public class UiError {
}
