// Stand-in for the QQ SDK's IUiListener (share service): only a parameter type here.
package com.tencent.tauth;

public interface IUiListener {
}
