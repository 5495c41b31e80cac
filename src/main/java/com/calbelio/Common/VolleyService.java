package com.calbelio.Common;

/** The type of the unused mVolleyService fields of Login and Registration; nothing of it is called. */
public class VolleyService {
}
