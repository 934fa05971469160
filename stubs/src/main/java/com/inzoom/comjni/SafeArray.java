// STANDIN-TODO
package com.inzoom.comjni;

public class SafeArray
{
}
