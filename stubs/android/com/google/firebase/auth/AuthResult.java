// Stand-in for Firebase Authentication, which the registry doesn't serve: the result of a sign-in.
package com.google.firebase.auth;

public interface AuthResult {
}
