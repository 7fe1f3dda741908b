package com.drateno.tablefull.resources;

public final class R {
    public static final class xml {
        public static final int network_security_config = 0x7f030000;
        public static final int drateno_backup_rules = 0x7f030001;
    }
}
