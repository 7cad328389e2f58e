package app.util;

import app.http.HttpRequest;

/**
 * Adds nothing to HttpRequest; usable anywhere an HttpRequest is expected.
 */
public class LoadTask extends HttpRequest {
}
