package com.solrelia.smartmedic.core;

/** The engine's settings holder; AutoConnections only keeps a reference to one. */
public final class ConfigDao {
}
