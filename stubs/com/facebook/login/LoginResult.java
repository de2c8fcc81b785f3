// Stand-in for the Facebook SDK login result: never produced, since the stand-in login always ends cancelled.
package com.facebook.login;

public class LoginResult {
}
