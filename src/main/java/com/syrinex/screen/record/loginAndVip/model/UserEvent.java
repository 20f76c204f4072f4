/*
 * Declares no fields or methods, so an instance carries no data beyond its class.
 */
package com.syrinex.screen.record.loginAndVip.model;

public final class UserEvent {}
