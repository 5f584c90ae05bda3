// Stand-in for Firebase Authentication, which the registry doesn't serve: a sign-in credential.
package com.google.firebase.auth;

public abstract class AuthCredential {
}
