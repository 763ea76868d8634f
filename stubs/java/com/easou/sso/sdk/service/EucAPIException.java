// Stand-in for the sign-in service SDK's checked exception for a failed call.
package com.easou.sso.sdk.service;

public class EucAPIException extends Exception {
}
