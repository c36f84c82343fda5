// Stand-in for the KT olleh in-app purchase library: an empty type the game compiles against.
package com.kt.olleh.inapp.net;

public class Response
{
}
