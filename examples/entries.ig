;ID   Gypsy-1-I_DM  repbase;  DNA;  INV;  80 BP.
;XX
;DE   Gypsy-1-I_DM, an LTR retrotransposon from the fruit fly.
;XX
;AC   .
;XX
;DT   01-DEC-2026 (Created)
;XX
;KW   Gypsy; LTR Retrotransposon; Gypsy-1-I_DM.
;XX
;OS   Drosophila melanogaster
;OC   Drosophila melanogaster
;XX
;RN   [1] (bases 1 to 80)
;RA   Smith,J., Doe,A.
;RT   A Gypsy element of the fruit fly.
;RL   J. Mol. Biol. 12, 100-110 (1990).
;XX
;DR   [1] (Consensus)
;XX
;FT   CDS            11..70
;FT                  /product="Gypsy-1-I_DM_1p"
;FT                  /translation="MAWKERWFHPDYQCINEMLT"
;XX
;SQ   Sequence 80 BP;
Gypsy-1-I_DM
ccggttaaccatggcttggaaagaacgttggttccatccggattatcagtgcattaacga
aatgctgacctagttaagcc1
;ID   Alu-1_HS  repbase;  DNA;  HUM;  59 BP.
;XX
;DE   Alu-1_HS, a SINE from human.
;XX
;AC   AB000001;
;XX
;DT   01-DEC-2026 (Created)
;XX
;KW   Alu; SINE; Alu-1_HS.
;XX
;OS   Homo sapiens
;OC   Homo sapiens
;XX
;RN   [1] (bases 1 to 59)
;RA   Doe,A. and Roe,B.
;RT   Alu elements of man.
;RL   Nucleic Acids Res. 5(2), 10-20 (2001).
;XX
;DR   Positions 1 59 accession No AB000001 EMBL (rel. 63)
;XX
;SQ   Sequence 59 BP;
Alu-1_HS
ggccgggcgcggtggctcacgcctgtaatcccagcactttgggaggccgaggcgggcgg1
;ID   hAT-1_AT  repbase;  DNA;  PLN;  42 BP.
;XX
;DE   hAT-1_AT, a DNA transposon from thale cress.
;XX
;AC   .
;XX
;DT   01-DEC-2026 (Created)
;XX
;KW   hAT; DNA transposon; hAT-1_AT.
;XX
;OS   Arabidopsis thaliana
;OC   Arabidopsis thaliana
;XX
;RN   [1] (bases 1 to 42)
;RA   Roe,B.
;RT   A hAT element of thale cress.
;RL   Direct submission to RR (01-DEC-2026).
;XX
;DR   [1] (Consensus)
;XX
;SQ   Sequence 42 BP;
hAT-1_AT
tgttcgacgacggtcatgtcgggagctcaagcctgtaactgc1
