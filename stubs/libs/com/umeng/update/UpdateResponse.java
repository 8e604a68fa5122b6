// Stands in for Umeng's UpdateResponse (com.umeng.update): the answer of an update check.
package com.umeng.update;

public class UpdateResponse {
}
