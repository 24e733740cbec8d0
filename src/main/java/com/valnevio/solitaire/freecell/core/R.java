package com.valnevio.solitaire.freecell.core;

public final class R {
    public static final class string {
        public static final int about = 2131296256;
        public static final int about_game = 2131296257;
        public static final int app_name = 2131296258;
        public static final int auto_complete = 2131296259;
        public static final int auto_play = 2131296260;
        public static final int back = 2131296261;
        public static final int background = 2131296262;
        public static final int background_select = 2131296263;
        public static final int cancel = 2131296264;
        public static final int card_face = 2131296265;
        public static final int card_face_select = 2131296266;
        public static final int congratulations = 2131296286;
        public static final int done = 2131296289;
        public static final int exit = 2131296291;
        public static final int exit_ask = 2131296292;
        public static final int exit_confirm = 2131296293;
        public static final int exit_pres_confirm = 2131296294;
        public static final int how_to_play = 2131296307;
        public static final int how_to_win = 2131296308;
        public static final int howtoplay = 2131296309;
        public static final int howtowin = 2131296310;
        public static final int information = 2131296311;
        public static final int moves = 2131296314;
        public static final int movingASequenceOfCards = 2131296315;
        public static final int moving_seq_cards = 2131296316;
        public static final int new_game = 2131296317;
        public static final int no = 2131296318;
        public static final int ok = 2131296319;
        public static final int orientation = 2131296320;
        public static final int orientation_select = 2131296321;
        public static final int random_deal = 2131296327;
        public static final int score = 2131296339;
        public static final int scoring = 2131296340;
        public static final int settings = 2131296342;
        public static final int show_moveable_cards = 2131296343;
        public static final int show_moves = 2131296344;
        public static final int show_score = 2131296345;
        public static final int show_time = 2131296346;
        public static final int sign_out = 2131296348;
        public static final int sounds = 2131296350;
        public static final int statistics = 2131296351;
        public static final int stdScoring = 2131296353;
        public static final int time = 2131296354;
        public static final int winning_deal = 2131296357;
        public static final int yes = 2131296358;
        public static final int you_won = 2131296360;
    }
}
