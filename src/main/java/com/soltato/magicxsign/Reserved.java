/*
 * Empty final class holding nothing but a public no-argument constructor.
 */
package com.soltato.magicxsign;

public final class Reserved
{
    public Reserved(){}
}
